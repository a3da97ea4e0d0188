package renvaza.util;

/**
 * Settings of the RenvaZa that are kept in the settings cookie. A change marks the cookie as
 * modified, so that it is written again.
 */
public class Settings
{
	private CookieManager m_cookieManager;
	private String m_stSavedLanguage = null;

	public Settings(CookieManager cookieManager)
	{
		m_cookieManager = cookieManager;
	}

	public void SetSavedLanguage(String stLanguage)
	{
		if (stLanguage == null ? m_stSavedLanguage != null : !stLanguage.equals(m_stSavedLanguage))
		{
			m_stSavedLanguage = stLanguage;
			m_cookieManager.Modified();
		}
	}

	public String GetSavedLanguage()
	{
		return m_stSavedLanguage;
	}
}
