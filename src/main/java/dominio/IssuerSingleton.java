/*
 * Caches the current issuer for the whole program and reloads it when none is held yet or when the
 * default issuer key has changed since it was last read.
 */
package dominio;

import com.zenvetec.e2500.dao.actions.IssuerActions;

/**
 * El emisor con que se trabaja (el de IssuerActions.getDefaultIssuerKey), leido una vez y
 * compartido por todas las ventanas.
 */
public enum IssuerSingleton {
	INSTANCE;

	private Issuer issuer;

	/**
	 * Se vuelve a leer si aun no se ha leido o si se eligio otro emisor. Null si no existe.
	 */
	public Issuer getIssuer() {
		if (issuer == null || issuer.getId() != IssuerActions.INSTANCE.getDefaultIssuerKey()) {
			refreshIssuer();
		}
		return issuer;
	}

	public void refreshIssuer() {
		issuer = IssuerActions.INSTANCE.getIssuer();
	}
}
