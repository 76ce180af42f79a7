package es.zenmeto.util;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MensajeSMTP {
	
	private String remitente=null;
	private String destinatario=null;
	private String subject=null;
	private String body=null;
	private String firmaRemitente=null;
	
	
	/**
	 * tipoPersona "0" looks up a database contact owned by the sender; any other value treats the
	 * recipient as an LDAP user.
	 */
	public void asignaCorreoRemitente(String idRemitente, String idDestinatario,String tipoPersona) throws Exception{
		
			Usuario remitente=new Usuario();
			remitente.setCn(idRemitente);
			remitente.cargarUsuario();
			
			setRemitente(remitente.getEmail());
			
			if(tipoPersona.equals(Persona.TIPO_BD)){
				try{
					Contacto destinatario=new Contacto();
					destinatario.setId(idDestinatario);
					destinatario.setUsuarioPropietario(idRemitente);
					
					destinatario.select(null);
					setDestinatario(destinatario.getEmail());
				}catch(Exception e){
					System.err.println("MensajeSMTP: Se produjo esl siguiente error al asignar al contacto:"+e);
					// The underlying error is printed and replaced by a generic message for the
					// caller.
					throw new Exception("Se produjo un error en la asignación del destinatario contacte con el adminstrador");
				}	
				
			}
			else{ //Contacto LDAP
				Usuario destinatario=new Usuario();
				destinatario.setCn(idDestinatario);
				destinatario.cargarUsuario();
				setDestinatario(destinatario.getEmail()); // Asigno email 
			}
		
	}
	
	
	/**
	 * Checks that sender, recipient, subject and body are non-null (an empty string passes), then
	 * sends the message, with the sender's signature after the body when one is set, through the
	 * SMTP server of the settings (mail.smtp.host, mail.smtp.port).
	 */
	public void enviar()
	throws Exception{	
		if(this.getRemitente()==null)
			throw new Exception("El remitente no está informado");
		if(this.getDestinatario()==null)
			throw new Exception("El destinatario no está informado");
		if(this.getSubject()==null)
			throw new Exception("El subject no está informado");
		if(this.getBody()==null)
			throw new Exception("El body no está informado");
		
		MimeMessage mensaje=new MimeMessage(Session.getInstance(new Propiedades().getProperties()));
		mensaje.setFrom(new InternetAddress(this.getRemitente()));
		mensaje.setRecipient(Message.RecipientType.TO, new InternetAddress(this.getDestinatario()));
		mensaje.setSubject(this.getSubject());
		mensaje.setText(this.firmaRemitente==null ? this.getBody() : this.getBody()+"\n"+this.firmaRemitente);
		Transport.send(mensaje);
	}
			
	
	
	/**
	 * @return Returns the remitente.
	 */
	public String getRemitente() {
		return remitente;
	}
	
	/**
	 * @param remitente The remitente to set.
	 */
	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}
	
	/**
	 * @return Returns the destinatario.
	 */
	public String getDestinatario() {
		return destinatario;
	}
	
	/**
	 * @param destinatario The destinatario to set.
	 */
	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}
	
	/**
	 * @return Returns the subject.
	 */
	public String getSubject() {
		return subject;
	}
	
	/**
	 * @param subject The subject to set.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * @return Returns the body.
	 */
	public String getBody() {
		return body;
	}
	
	/**
	 * @param body The body to set.
	 */
	public void setBody(String body) {
		this.body = body;
	}
	
	/**
	 * @param newFirmaRemitente The firmaRemitente to set.
	 */
	public void seFirmaRemitente(String newFirmaRemitente) {
		this.firmaRemitente = newFirmaRemitente;
	}

	


	
}
