/*
 * A named operand whose value is read from the online layer's variable of that name, with
 * VarLocation's enum lookup used when no such variable exists.
 */
package renvaza.expression;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.visual.VisualElem;

public class Variable extends ExpressionType {

  public Variable(final String text) {
    super(text);
  }

  /**
   * Variant with possibility for non LowerCase text
   *
   * @param text
   * @param bToLowerCase
   */
  public Variable(final String text, final boolean bToLowerCase) {
    super(text, bToLowerCase);
  }

  @Override
  public Object clone(final VisualElem ve) {
    // The element is ignored; the copy is built from the cleaned name alone.
    return new Variable(value);
  }

  @Override
  public int getType() {
    return ExpressionType.VARIABLE;
  }

  /**
   * Function getVariable<BR>
   * Returns the Value
   *
   * @return Variable
   */
  public String getVariable() {
    // Returns the name as cleaned by the constructor, so ".x" is returned as "x".
    return value;
  }

  @Override
  public Object getValue() {
    VarLocation varLoc = RenvaZa.getOnlineLayer().getVarLocation(value);
    if(varLoc == null) {
      return VarLocation.getEnumValueAsObject(value);
    } else
      return varLoc.getValueAsObject();
  }

  @Override
  public Number getNumberValue() {
    VarLocation varLoc = RenvaZa.getOnlineLayer().getVarLocation(value);
    if(varLoc == null) {
      return VarLocation.getEnumValueAsNumberObject(value);
    } else
      return varLoc.getValueAsNumberObject();
  }

}
