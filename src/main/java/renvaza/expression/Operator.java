/*
 * Applies one postfix operator to an array used as an operand stack. The operator kind comes from
 * the prefix of its text, and the kind fixes the operand count. doOperation pops that many
 * operands from the top, computes, and pushes the result as a Constant, whose parsing hands typed
 * booleans and numbers to the next operator. A cast or runtime error is logged once per distinct
 * message and makes the result 0.
 */
package renvaza.expression;

import java.util.Hashtable;

import renvaza.RenvaZa;
import renvaza.visual.VisualElem;

public class Operator extends ExpressionType {

  // Operation numbers
  private final static int OP_AND = 0;
  private final static int OP_OR = 1;
  private final static int OP_SIN = 2;
  private final static int OP_COS = 3;
  private final static int OP_TAN = 4;
  private final static int OP_NOT = 5;
  private final static int OP_MUL = 6;
  private final static int OP_DIV = 7;
  private final static int OP_ADD = 8;
  private final static int OP_SUB = 9;
  private final static int OP_MOD = 10;
  private final static int OP_MIN = 11;
  private final static int OP_MAX = 12;
  private final static int OP_EQUAL = 13;
  private final static int OP_NOTEQUAL = 14;
  private final static int OP_GT = 15;
  private final static int OP_LT = 16;
  private final static int OP_GE = 17;
  private final static int OP_LE = 18;
  private final static int OP_SEL = 19;
  private final static int OP_ABS = 20;

  // Operation value
  private int m_nOperatorType = 0;
  // Number of operands
  private int m_nNumberOfOperands = 0;
  // Error messages that have already been reported
  private Hashtable m_ErrorMap = new Hashtable();

  /**
   * setOperatorType must run first, because setNumberOfOperands reads the chosen kind.
   */
  public Operator(final String value) {
    super(value);
    setOperatorType();
    setNumberOfOperands();
  }

  @Override
  public Object clone(final VisualElem ve) {
    return new Operator(value);
  }

  /**
   * Function doOperation<BR>
   * Applies the operator to the operands on the expression stack
   *
   * @param expTypes
   * @param iPos
   * @return updated Position
   */
  public int doOperation(final ExpressionType expTypes[], int iPos) {
    // iPos is the count of filled slots, so the top operand sits at iPos - 1. Each pop clears its
    // slot and lowers iPos, and the method returns the count after one result is pushed.
    String result = null;
    ExpressionType obj1 = null;
    ExpressionType obj2 = null;
    ExpressionType obj3 = null;
    boolean bDoubleResult = false;
    double dResult = 0.0;

    try {
      switch (m_nOperatorType) {
        case OP_AND:
        case OP_OR: {
          boolean bResult = false;
          // Only the top operand decides between logical and bitwise mode for the whole group.
          obj1 = expTypes[iPos - 1];
          if(obj1.getValue() instanceof Boolean) {
            // AND starts from true and OR from false, the neutral start of each fold.
            if(m_nOperatorType == OP_AND) bResult = true;
            for(int i = 0; i < m_nNumberOfOperands; i++) {
              obj1 = expTypes[iPos - 1];
              expTypes[iPos - 1] = null;
              iPos--;
              if(m_nOperatorType == OP_AND) bResult = bResult && obj1.getBooleanValue();
              else bResult = bResult || obj1.getBooleanValue();
            }
          } else {
            long lResult = 0;
            // All bits set is the neutral start for a bitwise AND. Example: and(2) on 6 and 3
            // gives 6 & 3 = 2, which is above 0, so the result is true.
            if(m_nOperatorType == OP_AND) lResult = 0xffffffffffffffffL;
            for(int i = 0; i < m_nNumberOfOperands; i++) {
              obj1 = expTypes[iPos - 1];
              expTypes[iPos - 1] = null;
              iPos--;
              if(m_nOperatorType == OP_AND) lResult &= obj1.getNumberValue().longValue();
              else lResult |= obj1.getNumberValue().longValue();
            }
            bResult = lResult > 0;
          }
          // The text "true" or "false" is parsed back into a Boolean by the Constant constructor.
          result = bResult + "";
        }
        break;

        default: {
          // Operands are popped top first, so obj1 is the last one pushed: for a binary operator
          // obj2 is the left operand and obj1 the right.
          if(m_nNumberOfOperands > 0) {
            obj1 = expTypes[iPos - 1];
            expTypes[iPos - 1] = null;
            iPos--;
          }
          if(m_nNumberOfOperands > 1) {
            obj2 = expTypes[iPos - 1];
            expTypes[iPos - 1] = null;
            iPos--;
          }
          if(m_nNumberOfOperands > 2) {
            obj3 = expTypes[iPos - 1];
            expTypes[iPos - 1] = null;
            iPos--;
          }
          switch (m_nOperatorType) {
            case OP_SIN:
              result = Math.sin(obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_COS:
              result = Math.cos(obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_TAN:
              result = Math.tan(obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_NOT:
              result = !((Boolean) obj1.getValue()).booleanValue() + "";
              break;
            case OP_MUL:
              // Arithmetic results stay doubles and go to Constant(double), so even 2 + 3 gives
              // the Double 5.0.
              bDoubleResult = true;
              dResult = obj2.getNumberValue().doubleValue() * obj1.getNumberValue().doubleValue();
              break;
            case OP_DIV:
              bDoubleResult = true;
              // Double division by zero gives Infinity or NaN, not an exception.
              dResult = obj2.getNumberValue().doubleValue() / obj1.getNumberValue().doubleValue();
              break;
            case OP_ADD:
              bDoubleResult = true;
              dResult = obj2.getNumberValue().doubleValue() + obj1.getNumberValue().doubleValue();
              break;
            // Example: with 5 pushed and then 3, obj2 is 5 and obj1 is 3, so the result is 2.0.
            case OP_SUB:
              bDoubleResult = true;
              dResult = obj2.getNumberValue().doubleValue() - obj1.getNumberValue().doubleValue();
              break;
            case OP_MOD:
              // Both operands are cut to int first, so 7.9 mod 3 gives 1. A zero divisor throws
              // ArithmeticException, which the general catch below turns into 0.
              result = obj2.getNumberValue().intValue() % obj1.getNumberValue().intValue() + "";
              break;
            case OP_MIN:
              result = Math.min(obj2.getNumberValue().doubleValue(), obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_MAX:
              result = Math.max(obj2.getNumberValue().doubleValue(), obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_EQUAL:
              // Comparisons run on doubles, so Integer 2 and Double 2.0 are equal, and a Boolean
              // operand compares as 1 or 0.
              result = (obj2.getNumberValue().doubleValue() == obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_NOTEQUAL:
              result = (obj2.getNumberValue().doubleValue() != obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_GT:
              result = (obj2.getNumberValue().doubleValue() > obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_LT:
              result = (obj2.getNumberValue().doubleValue() < obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_GE:
              result = (obj2.getNumberValue().doubleValue() >= obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_LE:
              result = (obj2.getNumberValue().doubleValue() <= obj1.getNumberValue().doubleValue()) + "";
              break;
            case OP_SEL: {
              // obj3, the deepest of the three, is the condition: pushing true, 10 and 20 selects
              // 20, the top. The chosen value is turned into text and parsed again by Constant, so
              // a Long 5 comes back as an Integer.
              final boolean select = obj3.getBooleanValue();
              if(select)
                result = obj1.getValue().toString();
              else
                result = obj2.getValue().toString();
            }
              break;
            case OP_ABS:
              result = Math.abs(obj1.getNumberValue().doubleValue()) + "";
              break;
            default:
              break;
          }
        }
      }
    } catch (final ClassCastException cce) {
      // The message names the operator and its operands. m_ErrorMap keeps each text already
      // reported, so a repeated failure is logged only once.
      final String stErrorMessage = "Operator " + value + " obj1 " + obj1 + " obj2 " + obj2 + " obj3 " + obj3;
      if(m_ErrorMap.get(stErrorMessage) == null) {
        m_ErrorMap.put(stErrorMessage, stErrorMessage);
        RenvaZa.ouputErrorMessage(cce, stErrorMessage);
      }
      // An operand of the wrong kind gives the constant 0 too.
      result = "0";
    } catch (final Exception ex) {
      final String stErrorMessage = "Operator " + value + " obj1 " + obj1 + " obj2 " + obj2 + " obj3 " + obj3;
      if(m_ErrorMap.get(stErrorMessage) == null) {
        m_ErrorMap.put(stErrorMessage, stErrorMessage);
        RenvaZa.ouputErrorMessage(ex, stErrorMessage);
      }
      try {
        result = (obj1.getNumberValue().doubleValue() == obj2.getNumberValue().doubleValue()) + "";
        result = !((Boolean) obj1.getValue()).booleanValue() + "";
      } catch (final Exception exc) {
      }
      // the results are most probably invalid...
      result = "0";
    }

    // Text results go through Constant(String); the arithmetic cases leave result null and use
    // Constant(double) instead.
    if(result != null && result.length() > 0) {
      expTypes[0] = new Constant(result);
    } else if(bDoubleResult) {
      expTypes[0] = new Constant(dResult);
    }

    // Slot 0 holds the new Constant for a moment, and copying it to iPos pushes it as the new top.
    // For 5 - 3 in slots 0 and 1, iPos drops to 0, the result lands in slot 0, and 1 is returned.
    expTypes[iPos] = expTypes[0];
    iPos++;

    return iPos;
  }

  /**
   * Function setOperatorType<BR>
   * Set the operation paramater
   */
  private void setOperatorType() {
    // Kinds are matched by prefix, so "and(2)" still selects AND; within each chain the first
    // match wins.
    if(value.startsWith("and"))
      m_nOperatorType = OP_AND;
    else if(value.startsWith("or"))
      m_nOperatorType = OP_OR;
    else if(value.startsWith("sin"))
      m_nOperatorType = OP_SIN;
    else if(value.startsWith("cos"))
      m_nOperatorType = OP_COS;
    else if(value.startsWith("tan"))
      m_nOperatorType = OP_TAN;
    else if(value.startsWith("not"))
      m_nOperatorType = OP_NOT;
    else if(value.startsWith("*"))
      m_nOperatorType = OP_MUL;
    else if(value.startsWith("/"))
      m_nOperatorType = OP_DIV;
    else if(value.startsWith("+"))
      m_nOperatorType = OP_ADD;
    else if(value.startsWith("-"))
      m_nOperatorType = OP_SUB;
    // "%" and "mod" both select modulo. In this chain "<>", ">=" and "<=" are tested before ">"
    // and "<", so ">=" is not read as greater-than.
    if(value.startsWith("%") || value.startsWith("mod"))
      m_nOperatorType = OP_MOD;
    else if(value.startsWith("min"))
      m_nOperatorType = OP_MIN;
    else if(value.startsWith("max"))
      m_nOperatorType = OP_MAX;
    else if(value.startsWith("="))
      m_nOperatorType = OP_EQUAL;
    else if(value.startsWith("<>"))
      m_nOperatorType = OP_NOTEQUAL;
    else if(value.startsWith(">="))
      m_nOperatorType = OP_GE;
    else if(value.startsWith("<="))
      m_nOperatorType = OP_LE;
    else if(value.startsWith(">"))
      m_nOperatorType = OP_GT;
    else if(value.startsWith("<"))
      m_nOperatorType = OP_LT;
    else if(value.startsWith("sel"))
      m_nOperatorType = OP_SEL;
    else if(value.startsWith("abs"))
      m_nOperatorType = OP_ABS;
  }

  /**
   * Function setNumberOfOperands<BR>
   * Set the number of operator paramateres
   */
  private void setNumberOfOperands() {
    // Unary functions take one operand and select takes three. AND and OR take the count written
    // in their text, and every other kind takes two.
    if(m_nOperatorType == OP_SIN || m_nOperatorType == OP_COS || m_nOperatorType == OP_TAN || m_nOperatorType == OP_NOT || m_nOperatorType == OP_ABS)
      m_nNumberOfOperands = 1;

    else if(m_nOperatorType == OP_SEL)
      m_nNumberOfOperands = 3;

    else if(m_nOperatorType == OP_AND || m_nOperatorType == OP_OR) {
      // The count is the text between the parentheses, so "or(3)" gives 3; a count that is not a
      // number makes the constructor throw.
      final String count = value.substring(value.indexOf("(") + 1, value.indexOf(")"));
      m_nNumberOfOperands = new Integer(count).intValue();
    } else
      m_nNumberOfOperands = 2;
  }

  @Override
  public int getType() {
    return ExpressionType.OPERATOR;
  }

  /**
   * An operator has no value of its own; it acts only through doOperation.
   */
  @Override
  public Object getValue() {
    return null;
  }

  @Override
  public Number getNumberValue() {
    return null;
  }

}
