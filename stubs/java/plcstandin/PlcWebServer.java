package plcstandin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the PLC's web server, the host of the client, which can't be had here. It serves
 * the files of one folder (visualisations, configuration, bitmaps, receipts), holds the PLC's
 * variables in memory and answers the OPC XML-DA SOAP Read and Write with them (a Write under its own
 * SOAPAction only), and answers the
 * pipe-text requests: PLC state and download id (|a|), login against webserver_login.xml (|5|),
 * receipt list and file save (|2|, |3|, |11|), history records from files in the folder (|6|), write access
 * (|d|: one client holds it, whose id currentwriteaccessclientid reads, 0 for nobody) and the auto
 * reload (|4|). With the write access lock the client's reads and writes come as |b| and |c| in the
 * SOAP envelope: their variables are named by the address "refid,offset" that the PLC's files in the
 * folder declare, a read is answered as the OPC Read, and a write from another client than the one
 * that holds write access is refused. A Read POSTed without a SOAPAction is the login of the client's
 * fixed socket connection: that connection stays open, and the Read and each later frame on it ("|" +
 * length padded to 6 + body: a new Read, or the short read |0|0|) are answered with the values of the
 * last Read's items in their order, |v0|v1|...|, a frame's reply headed by one line. So is a |b| login, which
 * gets a new client id that heads each reply on its connection, |id|v0|v1|...|. The PLC state is
 * read at each request from the file plc_state in the folder (an integer as the client's
 * ReadStatusManager reads it, 0 = run if the file is missing). It binds to loopback only. It is a
 * plain socket server, because the client sends file names holding '|' unescaped in the request line, which the JDK's HTTP server refuses.
 * Start: java -cp target/classes plcstandin.PlcWebServer stubs/plc 8080
 */
public class PlcWebServer implements Runnable
{
	private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";
	private static final String OPC_NS = " xmlns:ns1=\"http://opcfoundation.org/webservices/XMLDA/1.0/\"";

	private File m_fDir;
	private ServerSocket m_ssServer;
	private Thread m_tAccept;
	/** variable values by item name in lower case, e.g. "plc1.lamp" */
	private Hashtable<String, String> m_htValues = new Hashtable<String, String>();
	private Vector<Socket> m_vSockets = new Vector<Socket>();
	/** the last pipe-text request of each kind, by its letter or number, e.g. "d" -> "|d|0|-1|" */
	private Hashtable<String, String> m_htLastRequests = new Hashtable<String, String>();
	/** the client id that holds write access, 0 for nobody */
	private volatile int m_nWriteAccessClientId = 0;
	/** the client id that the last fixed socket login with client id got */
	private int m_nLastClientId = 0;

	/** serves the folder fDir on loopback at nPort (0 = a free port) */
	public static PlcWebServer start(File fDir, int nPort) throws IOException
	{
		PlcWebServer srvStandIn = new PlcWebServer();
		srvStandIn.m_fDir = fDir;
		srvStandIn.m_ssServer = new ServerSocket();
		srvStandIn.m_ssServer.setReuseAddress(true);
		srvStandIn.m_ssServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort));
		srvStandIn.m_tAccept = new Thread(srvStandIn, "PlcWebServer");
		srvStandIn.m_tAccept.setDaemon(true);
		srvStandIn.m_tAccept.start();
		return srvStandIn;
	}

	public int getPort()
	{
		return m_ssServer.getLocalPort();
	}

	public void stop() throws IOException
	{
		synchronized (m_vSockets)
		{
			m_ssServer.close();
			Socket[] aSockets = m_vSockets.toArray(new Socket[0]);
			for (int i = 0; i < aSockets.length; i++)
			{
				aSockets[i].close();
			}
		}
	}

	/** value of a variable by item name ("PLC1.lamp"), null if it was never written or set */
	public String getValue(String stItem)
	{
		return m_htValues.get(stItem.toLowerCase());
	}

	public void setValue(String stItem, String stValue)
	{
		m_htValues.put(stItem.toLowerCase(), stValue);
	}

	/** the last pipe-text request of a kind ("a", "d", "5", ...), null if none came */
	public String getLastRequest(String stKind)
	{
		return m_htLastRequests.get(stKind);
	}

	public static void main(String[] args) throws Exception
	{
		PlcWebServer srvStandIn = start(new File(args.length > 0 ? args[0] : "stubs/plc"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("PLC stand-in serving " + srvStandIn.m_fDir + " at http://127.0.0.1:" + srvStandIn.getPort() + "/");
		srvStandIn.m_tAccept.join();
	}

	public void run()
	{
		while (!m_ssServer.isClosed())
		{
			try
			{
				final Socket sockClient = m_ssServer.accept();
				synchronized (m_vSockets)
				{
					// accepted while stop() closed the others: close it too
					if (m_ssServer.isClosed())
					{
						sockClient.close();
						return;
					}
					m_vSockets.addElement(sockClient);
				}
				Thread tConnection = new Thread(new Runnable()
				{
					public void run()
					{
						serve(sockClient);
					}
				}, "PlcWebServer connection");
				tConnection.setDaemon(true);
				tConnection.start();
			}
			catch (IOException ex)
			{
				// closed by stop()
			}
		}
	}

	/** answers the requests of one connection until it is closed or idle for a minute */
	private void serve(Socket sockClient)
	{
		try
		{
			sockClient.setSoTimeout(60000);
			InputStream isRequest = new BufferedInputStream(sockClient.getInputStream());
			OutputStream osReply = sockClient.getOutputStream();
			String stLine;
			// the items of the last Read of a fixed socket connection, null for other connections
			Vector<String> vFixItems = null;
			// "|" and the client id that heads each reply of a fixed socket connection logged in with |b|, else empty
			String stFixId = "";
			while ((stLine = readLine(isRequest)) != null)
			{
				// the fixed socket connection ends its requests with a line break
				if (stLine.length() == 0)
				{
					continue;
				}
				if (stLine.startsWith("|") && vFixItems != null)
				{
					String stBody = stLine.substring(Math.min(7, stLine.length()));
					if (stBody.indexOf("<Read") >= 0 || stBody.startsWith("|b|"))
					{
						vFixItems = fixItems(stBody);
					}
					sendFix(osReply, false, stFixId + values(vFixItems));
					continue;
				}
				// method, path (which may hold blanks), version
				int nFirst = stLine.indexOf(' ');
				int nLast = stLine.lastIndexOf(' ');
				boolean bClose = !stLine.endsWith("HTTP/1.1");
				int nLength = 0;
				String stSoapAction = null;
				String stHeader;
				while ((stHeader = readLine(isRequest)) != null && stHeader.length() > 0)
				{
					int nColon = stHeader.indexOf(':');
					String stName = nColon < 0 ? "" : stHeader.substring(0, nColon).trim();
					String stValue = stHeader.substring(nColon + 1).trim();
					if (stName.equalsIgnoreCase("Content-Length"))
					{
						nLength = Integer.parseInt(stValue);
					}
					else if (stName.equalsIgnoreCase("Connection"))
					{
						bClose = stValue.equalsIgnoreCase("close");
					}
					else if (stName.equalsIgnoreCase("SOAPAction"))
					{
						stSoapAction = stValue;
					}
				}
				byte[] abtBody = isRequest.readNBytes(nLength);
				if (nFirst < 0 || nLast <= nFirst)
				{
					break;
				}
				String stFixBody = new String(abtBody);
				if (stLine.startsWith("POST ") && stSoapAction == null && (stFixBody.indexOf("<Read") >= 0 || stFixBody.startsWith("|b|")))
				{
					vFixItems = fixItems(stFixBody);
					stFixId = stFixBody.startsWith("|b|") ? "|" + newClientId() : "";
					sendFix(osReply, true, stFixId + values(vFixItems));
				}
				else if (stLine.startsWith("POST "))
				{
					String stReply = null;
					try
					{
						// the SOAP action names the operation: an OPC Write under another one is a bad request
						if (stSoapAction == null || stFixBody.indexOf("<Write") < 0 || stSoapAction.endsWith("/Write"))
						{
							stReply = answer(abtBody);
						}
					}
					catch (Exception ex)
					{
						// malformed request: answered as a bad request
					}
					String stType = stReply != null && stReply.startsWith("<") ? "text/xml" : "text/plain";
					send(osReply, stReply == null ? 400 : 200, 0, stType + "; charset=iso-8859-1", (stReply == null ? "Bad Request" : stReply).getBytes(StandardCharsets.ISO_8859_1));
				}
				else
				{
					File fFile = findFile(stLine.substring(nFirst + 1, nLast));
					if (fFile == null)
					{
						send(osReply, 404, 0, "text/html", "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.ISO_8859_1));
					}
					else
					{
						String stType = URLConnection.guessContentTypeFromName(fFile.getName());
						send(osReply, 200, fFile.lastModified(), stType == null ? "application/octet-stream" : stType, Files.readAllBytes(fFile.toPath()));
					}
				}
				if (bClose)
				{
					break;
				}
			}
		}
		catch (Exception ex)
		{
			// connection closed, idle or broken
		}
		try
		{
			sockClient.close();
		}
		catch (IOException ex)
		{
		}
		m_vSockets.removeElement(sockClient);
	}

	private static String readLine(InputStream isIn) throws IOException
	{
		ByteArrayOutputStream bosLine = new ByteArrayOutputStream();
		int nChar;
		while ((nChar = isIn.read()) != -1 && nChar != '\n')
		{
			bosLine.write(nChar);
		}
		if (nChar == -1 && bosLine.size() == 0)
		{
			return null;
		}
		return bosLine.toString(StandardCharsets.ISO_8859_1).trim();
	}

	private static void send(OutputStream osReply, int nStatus, long lDate, String stType, byte[] abtBody) throws IOException
	{
		String stStatus = nStatus == 200 ? " OK" : nStatus == 404 ? " Not Found" : " Bad Request";
		String stHeader = "HTTP/1.1 " + nStatus + stStatus + "\r\nServer: StandIn/" + lDate + "\r\nContent-Type: " + stType + "\r\nContent-Length: " + abtBody.length + "\r\n\r\n";
		osReply.write(stHeader.getBytes(StandardCharsets.ISO_8859_1));
		osReply.write(abtBody);
		osReply.flush();
	}

	/** the file that a request path names: '|' may come plain or as %7C, a query is ignored */
	private File findFile(String stPath)
	{
		int nQuery = stPath.indexOf('?');
		if (nQuery >= 0)
		{
			stPath = stPath.substring(0, nQuery);
		}
		try
		{
			stPath = URLDecoder.decode(stPath.replace("+", "%2B"), "UTF-8");
		}
		catch (Exception ex)
		{
			return null;
		}
		return plainFile(stPath.startsWith("/") ? stPath.substring(1) : stPath);
	}

	/** a file directly in the folder, its name matched without regard to case as on the PLC */
	private File plainFile(String stName)
	{
		if (stName.length() == 0 || stName.indexOf('/') >= 0 || stName.indexOf('\\') >= 0)
		{
			return null;
		}
		File fFile = new File(m_fDir, stName);
		if (fFile.isFile())
		{
			return fFile;
		}
		String[] astNames = m_fDir.list();
		for (int i = 0; astNames != null && i < astNames.length; i++)
		{
			if (astNames[i].equalsIgnoreCase(stName) && new File(m_fDir, astNames[i]).isFile())
			{
				return new File(m_fDir, astNames[i]);
			}
		}
		return null;
	}

	/** the reply to a POST body, null for a request that is not understood */
	private String answer(byte[] abtBody) throws Exception
	{
		String stBody = new String(abtBody, StandardCharsets.ISO_8859_1);
		int nSoap = stBody.indexOf("<soap:Body>");
		if (nSoap >= 0 && stBody.startsWith("|", nSoap + 11))
		{
			// a request with client id, in the envelope's body
			stBody = new String(abtBody, StandardCharsets.UTF_8);
			stBody = stBody.substring(stBody.indexOf("<soap:Body>") + 11, stBody.lastIndexOf("</soap:Body>"));
		}
		else if (stBody.indexOf("<Read") >= 0 || stBody.indexOf("<Write") >= 0)
		{
			return opc(new String(abtBody, StandardCharsets.UTF_8));
		}
		stBody = stBody.trim();
		String[] astTok = stBody.split("\\|", -1);
		if (astTok.length < 3 || astTok[0].length() > 0)
		{
			return null;
		}
		m_htLastRequests.put(astTok[1], stBody);
		if (astTok[1].equals("a"))
		{
			return readStatus(astTok);
		}
		else if (astTok[1].equals("5"))
		{
			return login(astTok);
		}
		else if (astTok[1].equals("2"))
		{
			StringBuffer stb = new StringBuffer();
			String[] astNames = m_fDir.list();
			Arrays.sort(astNames);
			for (int i = 0; i < astNames.length; i++)
			{
				if (astNames[i].toLowerCase().endsWith(".wtc"))
				{
					stb.append(astNames[i]).append('|');
				}
			}
			return stb.length() > 0 ? stb.toString() : "\n";
		}
		else if (astTok[1].equals("3") || astTok[1].equals("11"))
		{
			String stName = astTok[2];
			if (stName.length() == 0 || stName.indexOf('/') >= 0 || stName.indexOf('\\') >= 0)
			{
				return null;
			}
			int nStart = astTok[1].length() + 3 + stName.length();
			String stContent = nStart < stBody.length() ? stBody.substring(nStart) : "";
			Files.write(new File(m_fDir, stName).toPath(), stContent.getBytes(StandardCharsets.ISO_8859_1));
			return "ok|";
		}
		else if (astTok[1].equals("6"))
		{
			return history(astTok);
		}
		else if (astTok[1].equals("4"))
		{
			return reload(astTok);
		}
		else if (astTok[1].equals("b"))
		{
			return readReply(clientIdItems(astTok));
		}
		else if (astTok[1].equals("c"))
		{
			return writeClientId(astTok);
		}
		else if (astTok[1].equals("d"))
		{
			return writeAccess(astTok);
		}
		return null;
	}

	/** OPC XML-DA Read and Write */
	private String opc(String stBody)
	{
		Vector<String> vItems = items(stBody);
		if (stBody.indexOf("<Write") >= 0)
		{
			// each item's value, in their order
			int nPos = 0;
			for (int i = 0; i < vItems.size(); i++)
			{
				int nStart = stBody.indexOf('>', stBody.indexOf("<Value", nPos)) + 1;
				nPos = stBody.indexOf("</Value>", nStart);
				setValue(vItems.elementAt(i), stBody.substring(nStart, nPos).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
			}
			return ENVELOPE_START + "<ns1:WriteResponse" + OPC_NS + "></ns1:WriteResponse>" + ENVELOPE_END;
		}
		return readReply(vItems);
	}

	/** the OPC Read reply with the values of the items */
	private String readReply(Vector<String> vItems)
	{
		String stPlc = plc(vItems);
		// the client reads the system variables from every reply, asked for or not
		Hashtable<String, String> htSystem = readIni(stPlc.toLowerCase()).m_htSystem;
		for (Enumeration<String> eSystem = htSystem.keys(); eSystem.hasMoreElements();)
		{
			String stItem = stPlc + "." + eSystem.nextElement();
			if (!vItems.contains(stItem))
			{
				vItems.addElement(stItem);
			}
		}
		StringBuffer stb = new StringBuffer(ENVELOPE_START + "<ns1:ReadResponse" + OPC_NS + "><ns1:RItemList>");
		for (int i = 0; i < vItems.size(); i++)
		{
			String stItem = vItems.elementAt(i);
			String stValue = value(stItem, htSystem);
			// the client takes an empty value for an error
			if (stValue.length() == 0)
			{
				stValue = "0";
			}
			stValue = stValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			stb.append("<ns1:Items ItemPath=\"\" ItemName=\"" + stItem + "\"><ns1:Value xsi:type=\"xsd:string\">" + stValue + "</ns1:Value></ns1:Items>");
		}
		return stb.append("</ns1:RItemList></ns1:ReadResponse>" + ENVELOPE_END).toString();
	}

	/** the PLC that the first item names */
	private static String plc(Vector<String> vItems)
	{
		return vItems.size() > 0 && vItems.elementAt(0).indexOf('.') >= 0 ? vItems.elementAt(0).substring(0, vItems.elementAt(0).indexOf('.')) : "PLC1";
	}

	/** value of an item, else the initial value of a system variable, else 0 */
	private String value(String stItem, Hashtable<String, String> htSystem)
	{
		if (stItem.toLowerCase().endsWith(".currentwriteaccessclientid"))
		{
			return String.valueOf(m_nWriteAccessClientId);
		}
		String stValue = getValue(stItem);
		if (stValue == null)
		{
			stValue = htSystem.get(stItem.substring(stItem.indexOf('.') + 1));
		}
		return stValue == null ? "0" : stValue;
	}

	/** the item names of a Read or Write in their order */
	private static Vector<String> items(String stRead)
	{
		Vector<String> vItems = new Vector<String>();
		int nPos = 0;
		while ((nPos = stRead.indexOf("<Items ", nPos)) >= 0 && (nPos = stRead.indexOf("ItemName=\"", nPos)) >= 0)
		{
			nPos += 10;
			vItems.addElement(stRead.substring(nPos, stRead.indexOf('"', nPos)));
		}
		return vItems;
	}

	/** the items of a fixed socket connection's Read or |b| read */
	private Vector<String> fixItems(String stBody)
	{
		return stBody.startsWith("|b|") ? clientIdItems(stBody.trim().split("\\|", -1)) : items(stBody);
	}

	private synchronized int newClientId()
	{
		return ++m_nLastClientId;
	}

	/** the items of |b|client id|login|update time|plc|count| followed by i|refid|offset|size|type| for each, in their order */
	private Vector<String> clientIdItems(String[] astTok)
	{
		Hashtable<String, String> htAddresses = addresses();
		Vector<String> vItems = new Vector<String>();
		for (int i = 0; i < Integer.parseInt(astTok[6].trim()); i++)
		{
			vItems.addElement(item(astTok[5], htAddresses, astTok[8 + 5 * i], astTok[9 + 5 * i]));
		}
		return vItems;
	}

	/**
	 * |c|client id|plc|count| followed by i|refid|offset|size|type|value| for each, a '|' in a value
	 * doubled: written unless another client holds write access; answered |2| when written, |0| when refused
	 */
	private synchronized String writeClientId(String[] astTok)
	{
		int nClientId = Integer.parseInt(astTok[2].trim());
		if (m_nWriteAccessClientId != 0 && m_nWriteAccessClientId != nClientId)
		{
			return "|0|";
		}
		Hashtable<String, String> htAddresses = addresses();
		int nPos = 5;
		for (int i = 0; i < Integer.parseInt(astTok[4].trim()); i++)
		{
			String stItem = item(astTok[3], htAddresses, astTok[nPos + 1], astTok[nPos + 2]);
			String stValue = astTok[nPos + 5];
			nPos += 6;
			// an empty token after a value, before the last, is the second '|' of a doubled one
			while (nPos < astTok.length - 1 && astTok[nPos].length() == 0)
			{
				stValue += "|" + astTok[nPos + 1];
				nPos += 2;
			}
			setValue(stItem, stValue);
		}
		return "|2|";
	}

	/** |d|0 request, 1 release, 2 global release|client id| : a request takes write access when nobody holds it, a release frees it for its holder, a global release for anyone; answered with the holder */
	private synchronized String writeAccess(String[] astTok)
	{
		int nClientId = Integer.parseInt(astTok[3].trim());
		if (astTok[2].equals("0") && m_nWriteAccessClientId == 0)
		{
			m_nWriteAccessClientId = nClientId;
		}
		else if (astTok[2].equals("1") && m_nWriteAccessClientId == nClientId || astTok[2].equals("2"))
		{
			m_nWriteAccessClientId = 0;
		}
		return m_nWriteAccessClientId + "|";
	}

	/** the item of the variable at refid,offset of a PLC (the default one if empty), named by its address if no file declares one there */
	private static String item(String stPlc, Hashtable<String, String> htAddresses, String stRefid, String stOffset)
	{
		String stAddress = stRefid.trim() + "," + stOffset.trim();
		String stName = htAddresses.get(stAddress);
		return (stPlc.length() > 0 ? stPlc : "PLC1") + "." + (stName != null ? stName : stAddress);
	}

	/** the variable at each address "refid,offset" that the XML files in the folder declare, the first declaration in the files' order counting */
	private Hashtable<String, String> addresses()
	{
		IniHandler ihFiles = new IniHandler();
		String[] astNames = m_fDir.list();
		Arrays.sort(astNames);
		for (int i = 0; i < astNames.length; i++)
		{
			try
			{
				if (astNames[i].toLowerCase().endsWith(".xml"))
				{
					SAXParserFactory.newInstance().newSAXParser().parse(new File(m_fDir, astNames[i]), ihFiles);
				}
			}
			catch (Exception ex)
			{
				// a file that can't be read declares nothing
			}
		}
		return ihFiles.m_htAddresses;
	}

	/** the values of the items in their order for the fixed socket connection: |v0|v1|...|, a '|' masked as the client unmasks it */
	private String values(Vector<String> vItems)
	{
		Hashtable<String, String> htSystem = readIni(plc(vItems).toLowerCase()).m_htSystem;
		StringBuffer stb = new StringBuffer("|");
		for (int i = 0; i < vItems.size(); i++)
		{
			stb.append(value(vItems.elementAt(i), htSystem).replace("|", "\u00a7\u00a7RS\u00a7\u00a7")).append('|');
		}
		return stb.toString();
	}

	/** a reply on the fixed socket connection, its length in characters as the client reads them: the login's headed as HTTP, a frame's by one line */
	private static void sendFix(OutputStream osReply, boolean bLogin, String stValues) throws IOException
	{
		String stHeader = "HTTP/1.1 200 OK" + (bLogin ? "\r\n" : " ") + "Content-Length: " + stValues.length() + (bLogin ? "\r\n\r\n" : "\n");
		osReply.write((stHeader + stValues).getBytes(Charset.defaultCharset()));
		osReply.flush();
	}

	/** |a|flags|plc| : tag, download id (flag 1), PLC state (flag 2) */
	private String readStatus(String[] astTok)
	{
		int nFlags = Integer.parseInt(astTok[2].trim()) & 3;
		IniHandler ihIni = readIni(astTok.length > 3 ? astTok[3].trim().toLowerCase() : "");
		if (ihIni.m_stDownloadId == null)
		{
			nFlags &= 2;
		}
		String stReply = nFlags + "|";
		if ((nFlags & 1) != 0)
		{
			stReply += ihIni.m_stDownloadId + "|";
		}
		if ((nFlags & 2) != 0)
		{
			int nState = 0;
			File fState = plainFile("plc_state");
			try
			{
				nState = Integer.parseInt(new String(Files.readAllBytes(fState.toPath()), StandardCharsets.ISO_8859_1).trim());
			}
			catch (Exception ex)
			{
				// no setting: the PLC runs
			}
			stReply += nState + "|";
		}
		return stReply;
	}

	/** |4|visu file|date|file|date|...| : that visu file to load again if one of the files has changed since its date */
	private String reload(String[] astTok)
	{
		for (int i = 2; i + 1 < astTok.length; i += 2)
		{
			File fFile = plainFile(astTok[i]);
			if (fFile != null && !String.valueOf(fFile.lastModified()).equals(astTok[i + 1].trim()))
			{
				return "<response><file n=\"" + astTok[2] + "\"></file></response>\n";
			}
		}
		return "<response></response>\n";
	}

	/** |5|user|password| checked against webserver_login.xml: true|index|level|visu| or false| */
	private String login(String[] astTok)
	{
		try
		{
			NodeList nlUsers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(plainFile("webserver_login.xml")).getElementsByTagName("user");
			for (int i = 0; i < nlUsers.getLength() && astTok.length > 3; i++)
			{
				Element elUser = (Element)nlUsers.item(i);
				if (text(elUser, "name").equals(astTok[2]) && text(elUser, "password").equals(astTok[3]))
				{
					return "true|" + i + "|" + text(elUser, "level") + "|" + text(elUser, "visu") + "|";
				}
			}
		}
		catch (Exception ex)
		{
			// no readable login configuration: nobody logs in
		}
		return "false|";
	}

	private static String text(Element elParent, String stTag)
	{
		NodeList nlTags = elParent.getElementsByTagName(stTag);
		return nlTags.getLength() > 0 ? nlTags.item(0).getTextContent().trim() : "";
	}

	/**
	 * |6|file|ext|count|IECdate|IECtime|flag : up to count records of file.ext older than the
	 * start, newest first; flag 2 puts the oldest record not older than the start before them
	 */
	private String history(String[] astTok) throws IOException
	{
		int nCount = Integer.parseInt(astTok[4].trim());
		long lStart = Long.parseLong(astTok[5].trim()) * 1000 + Long.parseLong(astTok[6].trim());
		Vector<String> vRecords = new Vector<String>();
		File fRecords = plainFile(astTok[2] + "." + astTok[3]);
		if (fRecords != null)
		{
			for (String stLine : Files.readAllLines(fRecords.toPath(), StandardCharsets.ISO_8859_1))
			{
				if (stamp(stLine) >= 0)
				{
					vRecords.addElement(stLine.trim());
				}
			}
		}
		// newest first
		vRecords.sort(new Comparator<String>()
		{
			public int compare(String stRecord1, String stRecord2)
			{
				return Long.compare(stamp(stRecord2), stamp(stRecord1));
			}
		});
		StringBuffer stb = new StringBuffer();
		String stExtra = null;
		for (int i = 0; i < vRecords.size(); i++)
		{
			if (stamp(vRecords.elementAt(i)) >= lStart)
			{
				stExtra = vRecords.elementAt(i);
			}
			else if (nCount-- > 0)
			{
				stb.append(vRecords.elementAt(i)).append('\n');
			}
		}
		if (stExtra != null && astTok.length > 7 && astTok[7].trim().equals("2"))
		{
			stb.insert(0, stExtra + "\n");
		}
		return stb.length() > 0 ? stb.toString() : "\n";
	}

	/** IECdate * 1000 + IECtime of a record line, -1 for a line that is no record */
	private static long stamp(String stLine)
	{
		String[] ast = stLine.trim().split(";");
		try
		{
			return Long.parseLong(ast[0]) * 1000 + Long.parseLong(ast[1]);
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/** visu_ini|plc.xml if there is one, else visu_ini.xml */
	private IniHandler readIni(String stPlc)
	{
		IniHandler ihIni = new IniHandler();
		File fIni = stPlc.length() > 0 ? plainFile("visu_ini|" + stPlc + ".xml") : null;
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(fIni != null ? fIni : plainFile("visu_ini.xml"), ihIni);
		}
		catch (Exception ex)
		{
			// no readable ini file: no system variables, no download id
		}
		return ihIni;
	}

	/** reads the download id, the system variables with their initial values (outside receipts) and the addresses of all variables */
	private static class IniHandler extends DefaultHandler
	{
		private String m_stDownloadId = null;
		private Hashtable<String, String> m_htSystem = new Hashtable<String, String>();
		/** the variable's name by its address "refid,offset", the first one of an address */
		private Hashtable<String, String> m_htAddresses = new Hashtable<String, String>();
		private StringBuffer m_stbText = new StringBuffer();
		private String m_stName = null;
		private String m_stValue = null;
		private boolean m_bInReceipt = false;

		public void startElement(String stUri, String stLocal, String stTag, Attributes attributes)
		{
			m_stbText.setLength(0);
			if (stTag.equalsIgnoreCase("receipt"))
			{
				m_bInReceipt = true;
			}
			else if (stTag.equalsIgnoreCase("variable") && attributes.getLength() > 0)
			{
				// attributes by position: name, then initial value
				m_stName = attributes.getValue(0).trim();
				m_stValue = attributes.getLength() > 1 ? attributes.getValue(1) : "0";
			}
		}

		public void characters(char[] ach, int nStart, int nLength)
		{
			m_stbText.append(ach, nStart, nLength);
		}

		public void endElement(String stUri, String stLocal, String stTag)
		{
			String stText = m_stbText.toString().trim();
			if (stTag.equalsIgnoreCase("receipt"))
			{
				m_bInReceipt = false;
			}
			else if (stTag.equalsIgnoreCase("download-id"))
			{
				m_stDownloadId = stText;
			}
			else if (stTag.equalsIgnoreCase("variable") && m_stName != null)
			{
				String[] astFields = stText.split(",");
				// a STRING's initial value may be quoted
				if (astFields.length > 3 && astFields[3].trim().equals("8") && m_stValue.length() > 1 && m_stValue.startsWith("'") && m_stValue.endsWith("'"))
				{
					m_stValue = m_stValue.substring(1, m_stValue.length() - 1);
				}
				String stName = m_stName.startsWith(".") ? m_stName.substring(1) : m_stName;
				if (!m_bInReceipt)
				{
					m_htSystem.put(stName, m_stValue);
				}
				if (astFields.length > 1 && !m_htAddresses.containsKey(astFields[0].trim() + "," + astFields[1].trim()))
				{
					m_htAddresses.put(astFields[0].trim() + "," + astFields[1].trim(), stName);
				}
				m_stName = null;
			}
		}
	}
}
