/*
 * Wraps one GregorianCalendar instant, read in the Europe/Madrid zone, and turns it into
 * Spanish-locale text in fixed layouts, separate numeric fields, a 14-digit sort key or a SQL date
 * expression. Constructors set the instant from now, a Date, milliseconds, another calendar or a
 * dd/MM/yyyy text. setFecha, ajustarASiguienteHora and sumarDia then change it in place. Each
 * getter reads the shared time field when it is called, so text taken before a change does not
 * follow it. All formatters except the one in getFechaFormato come from formato, which fixes the
 * locale and the zone.
 */
package es.zenmeto.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Calendario {
    /**
     * Every constructor builds this with getInstance(zonaMadrid), so the zone is Madrid and
     * get(...) returns Madrid wall-clock values whatever the JVM default zone is.
     */
    private GregorianCalendar time;
    /**
     * Locale lower-cases the language and upper-cases the country, so this is Spanish for Spain
     * and month and day names come out in Spanish.
     */
    private Locale locale = new Locale("ES", "es");
    private TimeZone zonaMadrid = TimeZone.getTimeZone("Europe/Madrid");
    /**
     * These initialisers call formato, which reads locale and zonaMadrid, so those two fields must
     * stay declared above them; otherwise formato would see them still null.
     */
    private SimpleDateFormat formatoSoloFecha = formato("dd/MM/yyyy");
    private SimpleDateFormat formatoFechaHora = formato("dd/MM/yyyy HH:mm:ss");
    private SimpleDateFormat formatoSoloHora = formato("HH:mm:ss");

    /**
     * Six-digit day-month-year code: 5 March 2024 gives 050324.
     */
    private SimpleDateFormat formatoCodigo = formato("ddMMyy");

    /**
     * Digits run from year down to second, so for four-digit years the text sorts in time order: 5
     * March 2024 14:30:00 gives 20240305143000.
     */
    private SimpleDateFormat formatoClave14 = formato("yyyyMMddHHmmss");

    /**
     * Uses the 12-hour clock with an AM/PM marker and both short and long zone names; only
     * toString uses it.
     */
    private SimpleDateFormat formatoCompleto = formato("EEEE E MMMM M yyyy/MM/dd hh:mm:ss aa zz : zzzzzz");

    // Formateador en el locale de la clase y la zona de Madrid
    private SimpleDateFormat formato(String patron) {
        SimpleDateFormat formato = new SimpleDateFormat(patron, locale);
        formato.setTimeZone(zonaMadrid);
        return formato;
    }

    public Calendario() {
        this(new java.util.Date());
    }

    public Calendario(java.util.Date date) {
        // Only the instant of date is taken; the calendar itself stays in the Madrid zone.
        time = (GregorianCalendar) GregorianCalendar.getInstance(zonaMadrid);
        time.setTime(date);
    }

    public Calendario(long milis) {
        time = (GregorianCalendar) GregorianCalendar.getInstance(zonaMadrid);
        time.setTime(new java.util.Date(milis));
    }

    public Calendario(GregorianCalendar calendar) {
        time = (GregorianCalendar) GregorianCalendar.getInstance(zonaMadrid);
        // Copies only the instant of calendar, so its zone and other settings are dropped and the
        // result reads in Madrid time.
        time.setTime(calendar.getTime());
    }

    public String getClave() {
        return formatoClave14.format(time.getTime());
    }

    public String getDiaFormateando() {
        SimpleDateFormat formatoDia = formato("dd");
        return formatoDia.format(time.getTime());
    }

    public String getMesFormateando() {
        SimpleDateFormat formatoMes = formato("MM");
        return formatoMes.format(time.getTime());
    }

    public String getAnoFormateando() {
        SimpleDateFormat formatoMes = formato("yyyy");
        return formatoMes.format(time.getTime());
    }

    /**
     * Renumbers Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: a Wednesday (4) becomes 3
     * and a Sunday (1) becomes 7.
     */
    public int getDiaSemana() {
        int diaSemana = time.get(Calendar.DAY_OF_WEEK);
        if (diaSemana == Calendar.SUNDAY)
            diaSemana = 7;
        else
            diaSemana--;

        return diaSemana;
    }

    public int getMes() {

        // Calendar.MONTH counts from 0, so March (2) is returned as 3.
        int mes = time.get(GregorianCalendar.MONTH) + 1;

        return mes;
    }

    public int getNumHora() {

        // Hour on the 24-hour clock, 0 to 23, in Madrid time.
        int hora = time.get(GregorianCalendar.HOUR_OF_DAY);
        return hora;
    }

    public String getNombreMes() {
        SimpleDateFormat nombreMes = formato("MMMM");
        return nombreMes.format(time.getTime());
    }
    public int getAno() {

        int ano = time.get(GregorianCalendar.YEAR);

        return ano;
    }

    public String getNombreDia() {
        SimpleDateFormat nombreDia = formato("EEEE");
        return nombreDia.format(time.getTime());
    }

    public String getFechaFormato(String formato) {
        // Unlike the other formatters, this one uses the JVM default locale, so month and day names
        // may differ; the hour is shown in Madrid, as everywhere else.
        SimpleDateFormat fechaFormato = new SimpleDateFormat(formato);
        fechaFormato.setTimeZone(zonaMadrid);
        return fechaFormato.format(time.getTime());
    }

    //Se espera que la fecha tenga el siguiente formato dd/mm/yyyy hh:mm:ss o dd/mm/yyyy,
    //si el anyo no tiene cuatro digitos, salta una excepcion.
    public Calendario(String fechaHora) throws IOException {
        time = (GregorianCalendar) GregorianCalendar.getInstance(zonaMadrid);
        setFecha(fechaHora);
    }

    /**
     * Accepts "dd/MM/yyyy HH:mm:ss" or "dd/MM/yyyy", split on spaces. A missing or non-numeric
     * part throws NumberFormatException or NoSuchElementException instead of IOException. A year
     * that is not four characters long, or a text that is neither form, throws IOException.
     */
    public void setFecha(String fechaHora) throws IOException {
        int _day = -1;
        int _month = -1;
        int _year = -1;

        int _horas = -1;
        int _minutos = -1;
        int _segundos = -1;

        // Splits only on spaces. Any token count other than 1 or 2 skips both branches, leaves the
        // year at -1 and makes the check below throw.
        StringTokenizer _separadorFechaHora = new StringTokenizer(fechaHora," ");
        //Se comprueba que tras realizar la separacion haya dos elementos
        if (_separadorFechaHora.countTokens() == 2 ){
            String _fecha = _separadorFechaHora.nextToken();
            StringTokenizer _separadorFecha = new StringTokenizer(_fecha,"/");

            // Trace for "05/03/2024 14:30:00": day 5, month 3, year text "2024" passes the length
            // check, then hours 14, minutes 30, seconds 0.
            _day = new Integer(_separadorFecha.nextToken()).intValue();
            _month = new Integer(_separadorFecha.nextToken()).intValue();
            String _s = _separadorFecha.nextToken();
            if (_s.length()!=4)
                throw new IOException("Utilizando este constructor de fecha el anyo debe de ser de cuatro digitos, si dispone de solo dos digitos para el anyo utilize el constructor que hay con Date " );

            _year = new Integer(_s).intValue();

            String _hora = _separadorFechaHora.nextToken();
            StringTokenizer _separadorHora = new StringTokenizer(_hora,":");

            _horas = new Integer(_separadorHora.nextToken()).intValue();
            _minutos = new Integer(_separadorHora.nextToken()).intValue();
            _segundos = new Integer(_separadorHora.nextToken()).intValue();
        }else  if (_separadorFechaHora.countTokens() == 1  ){
            String _fecha = _separadorFechaHora.nextToken();
            StringTokenizer _separadorFecha = new StringTokenizer(_fecha,"/");

            _day = new Integer(_separadorFecha.nextToken()).intValue();
            _month = new Integer(_separadorFecha.nextToken()).intValue();
            String _s = _separadorFecha.nextToken();
            if (_s.length()!=4)
                throw new IOException("Utilizando este constructor de fecha el anyo debe de ser de cuatro digitos, si dispone de solo dos digitos para el anyo utilize el constructor que hay con Date ");

            _year = new Integer(_s).intValue();

            // A date given alone is set to midnight.
            _horas = 0;
            _minutos = 0;
            _segundos = 0;
        }

        //Si _year es igual a -1, es que no se ha conseguido leer la fecha
        if (_year==-1)
            throw new IOException("Error al crear el objeto calendario");
        setFecha(_year,_month,_day,_horas,_minutos,_segundos);
    }
    /**
     * Calendar.set leaves MILLISECOND as it was, so the value from construction or earlier use
     * survives. The calendar is lenient by default, so out-of-range fields roll over: day 32 of
     * month 1 gives 1 February.
     */
    public void setFecha(int aaaa, int mm, int dd, int hh, int mi, int ss) throws IOException {
        //mm dise entre 1 y 12 con GC mm entre 0 y 11
        time.set(aaaa, mm - 1, dd, hh, mi, ss);
    }

    /**
     * Takes the hour from the current clock, not from the stored time, adds one and keeps the
     * stored date. At 23:xx the value 24 rolls the stored date forward to 00:00 of the next day.
     * Seconds and milliseconds are left as they were.
     */
    public void ajustarASiguienteHora() throws IOException {
        Calendario ahora = new Calendario();
        time.set(GregorianCalendar.HOUR_OF_DAY,ahora.getNumHora()+1);
        //Los minutos se ponen a cero para que utilizando en el constructor nos de
        //exactamente la hora completa...
        time.set(GregorianCalendar.MINUTE,0);

    }

    /**
     * Adds whole days and rolls month and year as needed; a negative count moves back.
     */
    public void sumarDia(int numeroDias){
         time.add(Calendar.DAY_OF_MONTH, numeroDias);
    }
    /**
     * Returns the internal calendar itself, not a copy, so changes made through it alter this
     * object.
     */
    public Calendar getTime() {
        return time;
    }

    public String toString() {
        return formatoCompleto.format(time.getTime());
    }

    public String getFecha() {
        return formatoSoloFecha.format(time.getTime());
    }
    public String getHora() {
        return formatoSoloHora.format(time.getTime());
    }

    public String getHoraFormateada() {
        SimpleDateFormat horaFormateada = formato("HH");
        return horaFormateada.format(time.getTime());
    }

    public String getMinutoFormateada() {
        SimpleDateFormat minutoFormateada = formato("mm");
        return minutoFormateada.format(time.getTime());
    }

    public String getHoraMinutosFormateados() {
        SimpleDateFormat horasMinutoFormateada = formato("HH:mm");
        return horasMinutoFormateada.format(time.getTime());
    }

    /**
     * Gives the same HH:mm text as getHoraMinutosFormateados.
     */
    public String getHoraMinutoFormateada() {
        SimpleDateFormat horaMinuto = formato("HH:mm");
        return horaMinuto.format(time.getTime());
    }

    public String getFormatoCodigo() {
        return formatoCodigo.format(time.getTime());
    }
    public String getFormatoFechaHora() {
        return formatoFechaHora.format(time.getTime());
    }
    public String getSQLFormat() {
        // Produces text such as to_date('05/03/2024 14:30:00','dd/mm/yyyy hh24:mi:ss'); the mask
        // must keep matching the formatoFechaHora pattern, because the database reads the date
        // back with it.
        return new StringBuffer().append("to_date('").append(getFormatoFechaHora()).append("',").append("'dd/mm/yyyy hh24:mi:ss')").toString();
    }

    /**
     * Compares instants, milliseconds included; equal times give false.
     */
    public boolean isBefore(Calendario cal) {
        return getTime().before(cal.getTime());
    }

}
