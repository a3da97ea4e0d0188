package renvaza.util;

import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;
import renvaza.communication.OnlineLayerException;
import renvaza.expression.Constant;
import renvaza.expression.ExpressionType;
import renvaza.expression.Operator;
import renvaza.expression.Placeholder;
import renvaza.expression.Variable;
import renvaza.visual.VisualElem;

public class Action
{
	public static final int KIT_TOGGLE=0;
	public static final int KIT_TAP_TRUE=1;
	public static final int KIT_TAP_FALSE=2;
	public static final int KIT_ZOOM=3;
	public static final int KIT_EXEC=4;
	public static final int KIT_TEXT=5;  //Not handled by doAction
	public static final int KIT_ASSIGN=6;
	public static final int KIT_LINK=7;

	//Mode of the action type WriteAccessRequest
	public static final int REQUESTWRITEACCESS=0;
	public static final int RELEASEWRITEACCESS=1;
	public static final int GLOBALRELEASEWRITEACCESS=2;

	private int m_nType;
	private Vector m_vExpression;
	private Vector m_vExpressionLValue;
	private String m_stName; //if available, button name, hyperlink, extern command execution
	private boolean m_bRelease;

	//Just a Constant object that is used for the macro language 
	private static Constant expConst = new Constant();

	public Action(int nType, Vector expression, Vector expressionLValue, String stName, boolean bRelease)
	{
		m_nType=nType;
		m_vExpression=expression; 
		m_vExpressionLValue=expressionLValue; 
		m_stName=new String(stName);
		m_bRelease=bRelease;
	}

	public int getType()
	{
		return m_nType;
	}

	public String getName()
	{
		return m_stName;
	}

	public Vector getExpressionVector()
	{
		return m_vExpression;
	}

	public Vector getExpressionLValueVector()
	{
		return m_vExpressionLValue;
	}


	/**
	 * Executes the action if it belongs to the given press/release state.
	 * RETURN: Returns false if error occured
	 **/

	public boolean doAction(RenvaZa wv, VisualElem visualElem, boolean bRelease)
	{
		if (m_bRelease==bRelease)
		{
		return doAction(wv,m_nType,m_vExpression,m_vExpressionLValue,m_stName, visualElem);
		}
	 else
	 return false;
	}


	/**
	 * RETURN: Returns false if error occured
	 **/

	public static boolean doAction(RenvaZa wv, int type,  Vector expression, Vector expressionLValue, String stName, VisualElem visualElem)
	{
		switch (type)
		{
			case KIT_TOGGLE: //Toggle action
			{
				if (expression.size()==1 && (expression.elementAt(0) instanceof Variable))
				{
					Variable variable=(Variable)expression.elementAt(0);				
					VarLocation varLoc=RenvaZa.getOnlineLayer().getVarLocation(variable.getVariable());
					if (!(varLoc==null) && (varLoc.getType()==0))
					{
						//Toggle the value of variable
						boolean result = (varLoc.getValue()).equals("1");

						if (result)
						RenvaZa.getOnlineLayer().writeValue(variable.getVariable(),"0");
						else
						RenvaZa.getOnlineLayer().writeValue(variable.getVariable(),"1");
						varLoc.updateElements();
					}
					else
					return false;
				}
				else
				return false;
				break;
			}
			case KIT_TAP_TRUE: //Tap action when true activated
			{
				if (expression.size()==1 && (expression.elementAt(0) instanceof Variable))
				{
					Variable variable=(Variable)expression.elementAt(0);				
					VarLocation varLoc=RenvaZa.getOnlineLayer().getVarLocation(variable.getVariable());
					if (!(varLoc==null) && (varLoc.getType()==0))
					{
						RenvaZa.getOnlineLayer().writeValue(variable.getVariable(),"1");
						varLoc.updateElements();
					}
					else
					return false;
				}
				else
				return false;
				break;
			}
			case KIT_TAP_FALSE: //Tap action when false activated
			{
				if (expression.size()==1 && (expression.elementAt(0) instanceof Variable))
				{
					Variable variable=(Variable)expression.elementAt(0);
					
					VarLocation varLoc=RenvaZa.getOnlineLayer().getVarLocation(variable.getVariable());
					if (!(varLoc==null) && (varLoc.getType()==0))
					{
						RenvaZa.getOnlineLayer().writeValue(variable.getVariable(),"0");
						varLoc.updateElements();
					}
					else
					return false;
				}
				else
				return false;
				break;
			}
			case KIT_ZOOM: //Zoom to other visualisation
			{
				String visu;
				Hashtable htPlaceholders=null;
				Hashtable htSymbolsZoom=null;
				if (expression!=null)
				{
					//The expression should be only a variable or a placeholder, we take only the first
					if (expression.elementAt(0) instanceof Placeholder)
					visu=getFirstVariable(expression);
					else if (expression.elementAt(0) instanceof Variable)
					visu=((Variable)expression.elementAt(0)).getValue().toString();
					else visu="";

					//This reference with new visu name and parameters
					//(ex. KESSEL.OEL(TANK:=Tank1_1,LAGER:=Lager2))

					if (visu.indexOf('(')>0)
					{
						htPlaceholders=new Hashtable(); //Eventually there are placeholders
						String stParams=visu.substring(visu.indexOf('(')+1,visu.indexOf(')'));

						//We have yet to parse the stParams, means to take those values
						// [   TANK := Tank1_1 ] etc

						StringTokenizer strTok=new StringTokenizer(stParams,",");
						while (strTok.hasMoreTokens())
						{
							String stHelp=strTok.nextToken();
							htPlaceholders.put(stHelp.substring(0,stHelp.indexOf(":=")).trim().toLowerCase(),stHelp.substring(stHelp.indexOf(":=")+2,stHelp.length()).trim());
						}

						//We have to erase now the parameters from the name
						visu=visu.substring(0,visu.indexOf('('));

						if (expression.size()==2)
						htSymbolsZoom=(Hashtable)expression.elementAt(1);

					}
				}
				else
				visu=stName;
				wv.loadVisualisation(visu,htPlaceholders,htSymbolsZoom,null,false,"");
				break;
			}
			case KIT_EXEC: //Execute an internal command or an external program
			{
				String stCommand=stName.toLowerCase();
				if(stCommand.startsWith("intern languagedialog"))
				{
					Vector v=new Vector();
					Enumeration myEnum=RenvaZa.getOnlineLayer().GetLanguages().elements();
					
					while (myEnum.hasMoreElements()) {
						v.addElement(myEnum.nextElement());
					}
					
					wv.openPanel(11,v);
				}
				else if(stCommand.startsWith("intern language"))
				{
					OnlineLayer.setCurrentLanguage(stCommand.substring(15,stCommand.length()).trim());
				}
				else if(stCommand.startsWith("intern exitprogram"))
				{
					System.exit(0);
				}
				else if(stCommand.startsWith("intern definereceipt"))
				{
					wv.setCurrentReceipt(stCommand.substring(20,stCommand.length()).trim());
				}
				else if(stCommand.startsWith("intern readreceipt"))
				{
					String stReceipt=stCommand.substring(18,stCommand.length()).trim();
					if (stReceipt.length() > 0)
					wv.setCurrentReceipt(stReceipt);
					
					wv.readWriteReceipt(RenvaZa.READ_RECEIPT);
				}
				else if(stCommand.startsWith("intern writereceipt"))
				{
					String stReceipt=stCommand.substring(19,stCommand.length()).trim();
					if (stReceipt.length() > 0)
					wv.setCurrentReceipt(stReceipt);
					
					wv.readWriteReceipt(RenvaZa.WRITE_RECEIPT);
				}
				else if(stCommand.startsWith("intern loadwatch"))
				{
					String stReceipt=stCommand.substring(16,stCommand.length()).trim();
					if (stReceipt.length() > 0)
					wv.setCurrentReceipt(stReceipt);
					
					wv.openPanel(5,null);
				}
				else if(stCommand.startsWith("intern savewatch"))
				{
					String stReceipt=stCommand.substring(16,stCommand.length()).trim();
					if (stReceipt.length() > 0)
					wv.setCurrentReceipt(stReceipt);

					wv.openPanel(6,null);
				}
				else if(stCommand.startsWith("intern changeuserlevel")||stCommand.startsWith("intern changepassword"))
				{
					Hashtable htUserLevelPasswords=RenvaZa.getOnlineLayer().getUserLevelAndPasswords();
					VarLocation varLoc=(VarLocation)htUserLevelPasswords.get("currentuserlevel");
					if (varLoc==null) break;
					int nCurrentUserLevel=new Integer(varLoc.getValue()).intValue();
					String[] stUserLevelPasswords = new String[8];
					for (int i=0;i<8;i++)
					{
 						varLoc=(VarLocation)htUserLevelPasswords.get("currentpasswords["+i+"]");
 						if (varLoc==null) break;
						stUserLevelPasswords[i] = varLoc.getValue();
					}

					if(stCommand.startsWith("intern changeuserlevel"))
					{
						Vector v=new Vector();
						v.addElement(new String("Change user level"));
						v.addElement(new Integer(nCurrentUserLevel));
						v.addElement(stUserLevelPasswords);
						wv.openPanel(3,v);
					}

					if(stCommand.startsWith("intern changepassword"))
					{
						Vector v=new Vector();
						v.addElement(new String("Change password of user level"));
						v.addElement(new Integer(nCurrentUserLevel));
						v.addElement(stUserLevelPasswords);
						wv.openPanel(4,v);
					}
					
				}
				else if(stCommand.startsWith("intern loginconfig"))
				{
					try
					{
						Vector v=RenvaZa.getOnlineLayer().uploadLoginConfiguration();
						wv.openPanel(9,v);
					}
					catch (OnlineLayerException ex)
					{
						RenvaZa.ouputErrorMessage(ex, "");
					}
				}
				else if(stCommand.startsWith("intern link"))
				{
					URL url=null;
					String windowname="_self";
					try
					{
						String stUrl=stName.substring(11,stName.length()).trim();
						
						//A trailing "new" opens the target in a new browser window
						if(stUrl.endsWith("new"))
						{
							windowname="_blank";
							stUrl=stUrl.substring(0,stUrl.length()-3);
						}
						
						if(stUrl.endsWith(" "))
						stUrl=stUrl.substring(0,stUrl.length()-1);
						
						//Add the username
						if (stUrl.toLowerCase().endsWith("login.htm"))
						{
							stUrl += "?username="+ (OnlineLayer.getSystemVariable("currentusername")).getValue();
						}
						
						url=new URL(stUrl);
					}
					catch (MalformedURLException ex)
					{
						RenvaZa.ouputErrorMessage(ex, "");
						return false;
					}
					
					if(!RenvaZa.isStandalone)
					{
						AppletContext appletcontext=wv.getAppletContext();
						appletcontext.showDocument(url,windowname);
					}
					return false;
				}
				//Login with user name and password
				else if(stCommand.startsWith("intern login"))
				{

					StringBuffer stBufRequest=new StringBuffer();

					//Fill the OnlineLayer with the following contents:
					//"|5|userName|password|"   The Login Request
					String stUserName=OnlineLayer.getSystemVariable("currentusername").getValue();
					String stPassword=OnlineLayer.getSystemVariable("currentpassword").getValue();
					
					String stHelp="|5|"+stUserName+"|"+stPassword+"|";
					stBufRequest.append(stHelp);
					RenvaZa.getOnlineLayer().sendRequest(null, stBufRequest, OnlineLayer.CHECK_LOGIN_REQUEST);
									
					//Read the next entry to see if the username and password is correct
					//If true the next entry is read, otherwise an error is returned
					stHelp=stBufRequest.toString().substring(stHelp.length()); //Kill The previous stuff
					StringTokenizer stTok=new StringTokenizer(stHelp, "|", false);

					if (stTok.nextToken().startsWith("false"))
					{
						//False - deny the request
					}
					else
					{
						//Login accepted, parse the rest of the answer
						
						String stUserID=null;
						String stUserLevel=null;
						String stStartVisu=null;
						
						//After this the user ID is returned
						stUserID=stTok.nextToken();

						//After the user ID comes the user level
						stUserLevel=stTok.nextToken();

						//After the user Level is the name of the start visualisation
						stStartVisu=stTok.nextToken();

						RenvaZa.getOnlineLayer().setClientUserLevel(true);
						OnlineLayer.writeSystemValue("currentuserid",stUserID);
						OnlineLayer.writeSystemValue("currentuserlevel",stUserLevel);

						//Show the correct visualisation
						wv.loadVisualisation(stStartVisu,null,null,null,false,"");
						wv.setCookie(stUserName + "@" + stUserID + "@" + stUserLevel + "@" + stStartVisu);
					}
					return false;
				}
				else if (stCommand.startsWith("intern connect_to"))
				{
					String stPlc = stName.substring(18,stName.indexOf("|")).trim();
					String stVisu = stName.substring(stName.indexOf("|")+1,stName.length()).trim();
					wv.loadVisualisation(stVisu,null,null,null,true,stPlc);
					return false;
				}
				//Write access requests
				else if(stCommand.startsWith("intern requestwriteaccess"))
				{
					RenvaZa.getOnlineLayer().sendWriteAccessRequest(REQUESTWRITEACCESS);
				}
				else if(stCommand.startsWith("intern releasewriteaccess"))
				{
					RenvaZa.getOnlineLayer().sendWriteAccessRequest(RELEASEWRITEACCESS);
				}
				else if(stCommand.startsWith("intern globalreleasewriteaccess"))
				{
					RenvaZa.getOnlineLayer().sendWriteAccessRequest(GLOBALRELEASEWRITEACCESS);
				}
				else 
				{
					try
					{	
						Runtime rt=Runtime.getRuntime();
						rt.exec(stName);
					}
					catch (Exception ex)
					{
						RenvaZa.ouputErrorMessage(ex, "");
						return false;
					}
				}
				break;
			}
			case KIT_ASSIGN: //Assign action
			{
				String stLValue=getFirstVariable(expressionLValue);
				
				//Now call doUPN and write the value
				ExpressionType obj=doUPN(expression);
				if (!(obj==null) && !(obj.getValue()==null))
				{
					if (obj.getValue() instanceof Double)
					{
						Double ntemp=(Double)obj.getValue();
						RenvaZa.getOnlineLayer().writeValue(stLValue,ntemp.toString());
					}
					else if (obj.getValue() instanceof Integer)
					{
						Integer ntemp=(Integer)obj.getValue();
						RenvaZa.getOnlineLayer().writeValue(stLValue,ntemp.toString());
					}
					else if (obj.getValue() instanceof Long)
					{
						Long ntemp=(Long)obj.getValue();
						RenvaZa.getOnlineLayer().writeValue(stLValue,ntemp.toString());
					}
					else if (obj.getValue() instanceof String)
					{
						//For this option we write the string raw (without the ")
						RenvaZa.getOnlineLayer().writeValue(stLValue,obj.getValue().toString());
					}
					else //Otherwise treat the result as boolean
					{
						if (obj.getBooleanValue())
						RenvaZa.getOnlineLayer().writeValue(stLValue,"1");
						else
						RenvaZa.getOnlineLayer().writeValue(stLValue,"0");
					}
				}
				else
				return false;
			
				break;
			}
			case KIT_LINK: //Hyperlink to an other HTML address
			{
				ExpressionType obj=doUPN(expression);
				if (!(obj==null) && !(obj.getValue()==null))
				{
					String stUrl=obj.getValue().toString();
					String windowname="_self";

					if(stUrl.endsWith("new"))
					{
						windowname="_blank";
						stUrl=stUrl.substring(0,stUrl.length()-3);
					}

					if(stUrl.endsWith(" "))
					stUrl=stUrl.substring(0,stUrl.length()-1);

					URL url=null;
					try
					{
						//Make a check if the file name ends with LOGIN.htm, in this case append the username
						if (stUrl.toLowerCase().endsWith("login.htm"))
						{
							stUrl += "?username="+ (OnlineLayer.getSystemVariable("currentusername")).getValue();
						}

						url=new URL(stUrl);
					}
					catch (MalformedURLException ex)
					{
						RenvaZa.ouputErrorMessage(ex, "");
						return false;
					}

					if(!RenvaZa.isStandalone)
					{
						AppletContext appletcontext=wv.getAppletContext();
						appletcontext.showDocument(url,windowname);
					}
					return false;
				}
				else
				return false;
			}

			default:
			{
				return false;
			}
		} //switch(getType())
		return true;
	}

	/**
	 * RETURN: Name of the first variable in the vector, or an empty string
	 **/

	public static String getFirstVariable(Vector v)
	{
		for (int i=0;i<v.size();i++)
		{
			if (((ExpressionType)(v.elementAt(i))).getType()>=ExpressionType.VARIABLE) //If variable
			{
				return ((Variable)(v.elementAt(i))).getVariable();
			}
		}
		return "";
	}


	/**
	 * Evaluates the expression vector in reverse polish notation.
	 * RETURN: The result, or null if the vector is empty
	 **/

	public static ExpressionType doUPN(Vector v)
	{
		if (v.size()>0)
		{
			ExpressionType[] expTypes=new ExpressionType[v.size()+1]; //With a little space
			int iPos;
			expTypes[0]=expConst;
			iPos=1;

			if (v.size()==1) //A single element is itself the result
			expTypes[0]=(ExpressionType)(v.elementAt(0));

			for (int i=0;i<v.size();i++)
			{
				if (((ExpressionType)(v.elementAt(i))).getType()==ExpressionType.OPERATOR) //If operator
				{
					iPos=((Operator)(v.elementAt(i))).doOperation(expTypes,iPos);
				}
				else
				{
					expTypes[iPos]=(ExpressionType)(v.elementAt(i));
					iPos++;
				}
			}

			if (iPos>0)
			return expTypes[0];
			else
			return null;
		}
		else
		return null;
	}

	public Object clone(VisualElem visualElem)
	{
		Vector expression = null;
		Vector expressionLValue = null;


		if (m_vExpression != null)
		{
			expression = new Vector();
			for (int i=0;i<m_vExpression.size();i++)
			{
				expression.addElement(((ExpressionType)(m_vExpression.elementAt(i))).clone(visualElem));
			}
		}
		if (m_vExpressionLValue != null)
		{
			expressionLValue = new Vector();
			for (int i=0;i<m_vExpressionLValue.size();i++)
			{
				expressionLValue.addElement(((ExpressionType)(m_vExpressionLValue.elementAt(i))).clone(visualElem));
			}
		}

		return new Action(m_nType, expression, expressionLValue, m_stName, m_bRelease);
	}
}
