package renvaza.parser;

/**
 * Decoding of an encoded login configuration file (webserver_login.xml) for the key index of the
 * request. Nothing in the code gives the scheme, so this project chose its own: byte i is XORed
 * with (index + i) & 0xFF, a transform that is its own inverse.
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
