package renvaza.parser;

/**
 * Encoding of the login configuration file (webserver_login.xml) that the web server sends for
 * the key index of the request: byte i is XORed with (index + i) & 0xFF. The transform is its
 * own inverse.
 *
 * Kodierung der Login-Konfigurationsdatei
 */
public class LoginConfigEncryption
{
	private short m_nIndex;

	public LoginConfigEncryption(short nIndex)
	{
		m_nIndex = nIndex;
	}

	public byte[] Decrypt(byte[] btInput)
	{
		byte[] btResult = new byte[btInput.length];
		for (int i = 0; i < btInput.length; i++)
			btResult[i] = (byte)(btInput[i] ^ ((m_nIndex + i) & 0xFF));
		return btResult;
	}
}
