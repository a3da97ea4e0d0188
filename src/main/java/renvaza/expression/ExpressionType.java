/*
 * Abstract base for the items of an evaluated expression. Each subclass reports one of the four
 * type codes and gives its value both as an Object and as a Number; value holds the cleaned source
 * text.
 */
package renvaza.expression;

import renvaza.visual.VisualElem;

public abstract class ExpressionType {

  public static final int CONSTANT = 0;
  public static final int OPERATOR = 1;
  public static final int VARIABLE = 2;
  public static final int PLACEHOLDER = 3;

  String value;

  public ExpressionType() {
  };

  /**
   * The text goes through VisualElem.unmask, then one leading dot is removed, so ".speed" is
   * stored as "speed".
   */
  public ExpressionType(final String text) {
    value = VisualElem.unmask(text);
    if(value.startsWith("."))
      value = value.substring(1);
  }

  /**
   * Variant with possibility for non LowerCase text
   *
   * @param text
   * @param bToLowerCase
   */
  public ExpressionType(final String text, final boolean bToLowerCase) {
    value = VisualElem.unmask(text);
    if(value.startsWith("."))
      value = value.substring(1);
  }

  public abstract int getType();

  public abstract Object getValue();

  public abstract Number getNumberValue();

  public abstract Object clone(VisualElem ve);

  @Override
  public String toString() {
    return value;
  }

  /**
   * Numbers count as true only when their integer part is 1, so 1.7 is true and 2 is false; values
   * that are neither numbers nor Booleans give false.
   */
  public boolean getBooleanValue() {
    boolean bResult = false;
    if(getValue() instanceof Double || getValue() instanceof Long || getValue() instanceof Integer)
      bResult = ((Number) getValue()).intValue() == 1;
    else if(getValue() instanceof Boolean)
      bResult = ((Boolean) getValue()).booleanValue();
    return bResult;
  }

}
