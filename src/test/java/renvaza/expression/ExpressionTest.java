/*
 * Evaluates small postfix expressions through Action.doUPN and checks constant values, cloning, an
 * operand of the wrong kind and placeholder replacement.
 */
package renvaza.expression;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import renvaza.util.Action;

public class ExpressionTest
{
	@Test
	public void numberAndBooleanConstantsKeepTheirValueWhenClonedOrCounted()
	{
		// an arithmetic result is a constant built from a double
		Vector v = new Vector();
		// 1 2 + gives the constant 3.0, whose value stays a Double 3.0 in its clone.
		v.addElement(new Constant("1"));
		v.addElement(new Constant("2"));
		v.addElement(new Operator("+"));
		Constant cSum = (Constant)Action.doUPN(v);
		assertEquals("3.0", cSum.toString());
		assertEquals(new Double(3.0), ((Constant)cSum.clone(null)).getValue());
		Constant cBool = new Constant();
		cBool.SetValue("TRUE");
		assertEquals(1, cBool.getNumberValue().intValue());
	}

	@Test
	public void operandOfTheWrongKindGivesZeroNotTheLastResult()
	{
		Vector v = new Vector();
		v.addElement(new Constant("1"));
		v.addElement(new Constant("2"));
		v.addElement(new Operator("+"));
		// not applied to the string 'x' yields 0 rather than the 3.0 left by the addition.
		v.addElement(new Constant("'x'"));
		v.addElement(new Operator("not"));
		assertEquals(new Integer(0), Action.doUPN(v).getValue());
	}

	@Test
	public void placeholderThatNoTableDefinesIsDropped()
	{
		// $a$ is missing from the empty table, so it is removed and x stays.
		Placeholder p = new Placeholder("$a$.x", null);
		p.replacePlaceholder(new Hashtable());
		assertEquals("x", p.getVariable());
	}
}
