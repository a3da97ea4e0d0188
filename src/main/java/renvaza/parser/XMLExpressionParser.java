package renvaza.parser;

import java.util.Vector;

import renvaza.expression.Constant;
import renvaza.expression.ExpressionType;
import renvaza.expression.Operator;
import renvaza.expression.Variable;

/**
 * Collects the tokens of one expression (const, var, op) in the order of the file, the postfix
 * order that Action.doUPN evaluates.
 *
 * Sammelt die Elemente eines Ausdrucks in der Reihenfolge der Datei
 **/
public class XMLExpressionParser
{
	private Vector m_vExpression;

	public XMLExpressionParser()
	{
		m_vExpression = new Vector();
	}

	public void parseElement(String name, String value)
	{
		if (name.equalsIgnoreCase("const"))
			addExpressionType(new Constant(value.trim()));
		else if (name.equalsIgnoreCase("var"))
			addExpressionType(new Variable(value.trim()));
		else if (name.equalsIgnoreCase("op"))
			addExpressionType(new Operator(value.trim()));
	}

	public boolean isAcceptedTag(String stTag)
	{
		return stTag.equalsIgnoreCase("const") || stTag.equalsIgnoreCase("var") || stTag.equalsIgnoreCase("op");
	}

	protected void addExpressionType(ExpressionType et)
	{
		m_vExpression.addElement(et);
	}

	public Vector getExpression()
	{
		return m_vExpression;
	}
}
