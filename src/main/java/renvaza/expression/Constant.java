/*
 * Holds one literal operand of an expression. Text, int or double input becomes a typed value in
 * obj (Boolean, Integer, Double or String), and the input wording is kept for getLiteralValue.
 * Operator stores every result as a Constant, so the parsing in SetValue decides the type that the
 * next operator reads.
 */
package renvaza.expression;

import renvaza.visual.VisualElem;

public class Constant extends ExpressionType {

  Object obj = null;
  String _stLiteral = "";

  public Constant() {
  }

  /**
   * Strips one pair of matching single or double quotes, so 'abc' gives abc; other text is
   * returned as is.
   */
  public String readString(final String stValue) {
    if(stValue.startsWith("'") && stValue.endsWith("'"))
      return stValue.substring(1, stValue.length()-1);
    else if(stValue.startsWith("\"") && stValue.endsWith("\""))
      return stValue.substring(1, stValue.length()-1);
    return stValue;
  }

  public Constant(final String text) {
    super(text);
    SetValue(text);
  }

  public Constant(final int nValue) {
    super(Integer.toString(nValue));
    SetValue(nValue);
  }

  public Constant(final double dValue) {
    super(Double.toString(dValue));
    SetValue(dValue);
  }

  /**
   * True or false in any case becomes a Boolean. Text without a dot is parsed as an Integer ("42")
   * and text with a dot as a Double ("3.5"). Text that fails to parse, such as "1e5" or "abc",
   * stays a String.
   */
  public void SetValue(final String stValue) {
    _stLiteral = stValue;
    if(stValue.toLowerCase().equals("true")) obj = new Boolean(true);
    else if(stValue.toLowerCase().equals("false")) obj = new Boolean(false);
    else
      try {
        if(stValue.indexOf(".") < 0) obj = new Integer(stValue);
        else obj = new Double(stValue);
      } catch(final NumberFormatException nfe) {
        obj = new String(stValue);
      }
  }

  public void SetValue(final int nValue) {
    _stLiteral = Integer.toString(nValue);
    obj = new Integer(nValue);
  }

  public void SetValue(final double dValue) {
    _stLiteral = Double.toString(dValue);
    obj = new Double(dValue);
  }

  @Override
  public Object clone(final VisualElem ve) {
    return new Constant(value);
  }

  @Override
  public int getType() {
    return ExpressionType.CONSTANT;
  }

  @Override
  public Object getValue() {
    return obj;
  }

  @Override
  public Number getNumberValue() {
    // Booleans count as 1 or 0 so they can take part in arithmetic; a String value makes the cast
    // throw ClassCastException, which Operator.doOperation catches.
    if(obj instanceof Boolean)
      return ((Boolean) obj).booleanValue() ? new Integer(1) : new Integer(0);
    return (Number) obj;
  }

  public String getLiteralValue() {
    return _stLiteral;
  }

}
