/*
 * A variable whose name may contain $tag$ parts that are filled in before lookup. The name is
 * resolved once, from a given table or by walking up the owners of the visual element, and cached
 * in replacedString. getValue and getNumberValue then read the online variable of that name, or
 * parse the name itself as a literal when no such variable exists.
 */
package renvaza.expression;

import java.util.Hashtable;

import renvaza.VarLocation;
import renvaza.RenvaZa;
import renvaza.visual.VisualElem;
import renvaza.visual.VisualGroup;
import renvaza.visual.VisualReference;

public class Placeholder extends Variable {

  /**
   * Set once replacePlaceholder has run; until then each getter resolves the name lazily, without
   * a table.
   */
  private boolean replaced;
  private String replacedString;
  private VisualElem visualElem;
  /**
   * Decides whether the resolved name is lowercased; clone passes it on.
   */
  private boolean m_bToLowerCase = true;

  public Placeholder(final String text, final VisualElem elem) {
    super(text);
    replaced = false;
    replacedString = "";
    visualElem = elem;
  }

  /**
   * Variant with possibility for non LowerCase text
   *
   * @param text
   * @param elem
   * @param bToLowerCase
   */
  public Placeholder(final String text, final VisualElem elem, final boolean bToLowerCase) {
    super(text, bToLowerCase);
    m_bToLowerCase = bToLowerCase;
    replaced = false;
    replacedString = "";
    visualElem = elem;
  }

  @Override
  public Object clone(final VisualElem ve) {
    // The copy is bound to the given element, so its tags resolve against that element's owners.
    return new Placeholder(value, ve, m_bToLowerCase);
  }

  @Override
  public int getType() {
    return ExpressionType.PLACEHOLDER;
  }

  @Override
  public Object getValue() {
    if(!replaced)
      replacePlaceholder(null);
    // Without a matching variable, "true" and "false" become Booleans, text with a dot after its
    // first character becomes a Double, and other text a Long. Anything that cannot be parsed
    // gives null.
    VarLocation varLoc = RenvaZa.getOnlineLayer().getVarLocation(replacedString);
    if(varLoc == null) {
      try {
        if(replacedString.equals("true"))
          return new Boolean(true);
        else if(replacedString.equals("false"))
          return new Boolean(false);
        if(replacedString.indexOf(".") > 0)
          return new Double(replacedString);
        return new Long(replacedString);
      } catch (final Exception ex) {
        return null;
      }
    } else
      return varLoc.getValueAsObject();
  }

  @Override
  public Number getNumberValue() {
    if(!replaced)
      replacePlaceholder(null);
    // Same fallback as getValue but without the boolean words, so "true" gives null here.
    VarLocation varLoc = RenvaZa.getOnlineLayer().getVarLocation(replacedString);
    if(varLoc == null) {
      try {
        if(replacedString.indexOf(".") > 0)
          return new Double(replacedString);
        return new Long(replacedString);
      } catch (final Exception ex) {
        return null;
      }
    } else
      return varLoc.getValueAsNumberObject();
  }

  /**
   * Function getVariable<BR>
   * Returns the Value
   *
   * @return Variable
   */
  public String getVariable() {
    if(!replaced)
      replacePlaceholder(null);
    return replacedString;
  }

  /**
   * Function getToLowerCase<BR>
   * Return flag, changes to LowerCase
   *
   * @return flag
   */
  public boolean getToLowerCase() {
    return m_bToLowerCase;
  }

  /**
   * Function replacePlaceholder<BR>
   * Replace the Placeholder Tag with true values
   */
  public void replacePlaceholder(final Hashtable htPlaceholders) {
    String placeholder;
    String replacement;
    int posFirst, posSecond;
    int nLevel = 0;

    // Each call starts again from the raw text, so a later call with a table replaces an earlier
    // result.
    replacedString = value;

    do {
      String tmp = replacedString;
      replacedString = "";
      // nLevel counts replaced tags across all passes and stops at ten; after that the rest of the
      // text is copied unchanged.
      while(nLevel < 10) {
        posFirst = tmp.indexOf("$");
        posSecond = tmp.indexOf("$", posFirst + 1);
        if(posFirst < 0 || posSecond < 0)
          break;
        if(posFirst > 0)
          replacedString += tmp.substring(0, posFirst);

        // The text between two dollar signs is the tag; with a table mapping x to 1, "a$x$b"
        // becomes "a1b".
        placeholder = tmp.substring(posFirst + 1, posSecond);

        replacement = "";
        // Without a table, the tag is resolved through the references that contain visualElem.
        // Both look the tag up lowercased, as the keys are stored.
        if(htPlaceholders == null) {
          final Object parent = visualElem.getMyList().getOwner();
          replacement = doReplacing(placeholder, parent, nLevel);
        } else
          replacement = (String) htPlaceholders.get(placeholder.toLowerCase());

        // A tag that is defined nowhere is dropped.
        replacedString += replacement != null ? replacement : "";
        nLevel++;
        tmp = tmp.substring(posSecond + 1, tmp.length());
      }

      if(tmp.length() > 0)
        replacedString += tmp;

      // If the replacements themselves brought in a pair of dollar signs, another pass runs over
      // the new string, so nested tags are resolved too.
      posFirst = replacedString.indexOf("$");
      posSecond = replacedString.indexOf("$", posFirst + 1);
    } while (nLevel < 10 && posFirst >= 0 && posSecond >= 0);

    if(m_bToLowerCase)
      replacedString = replacedString.toLowerCase();
    // A dot left in front by an empty first tag is removed, so "$a$.b" with a empty becomes "b".
    if(replacedString.startsWith("."))
      replacedString = replacedString.substring(1);

    replaced = true;
  }

  /**
   * Walks up the owners: a VisualReference gives its own entry, a VisualGroup passes the search to
   * its owner with nLevel unchanged, and anything else gives null. When the entry is missing or
   * nLevel is above 0, the search goes on to the reference's owner with nLevel one lower, and a
   * non-null answer from there wins. Example: with nLevel 1, reference A maps x to p and its outer
   * reference B maps x to q; B is searched with nLevel 0 and gives q, which is used.
   */
  protected String doReplacing(final String placeholder, final Object parent, final int nLevel) {
    String replacement;
    String replacementNextLevel;
    Object parent2;

    if(parent instanceof VisualReference) {
      // has the placeholder been replaced in the reference?
      replacement = ((VisualReference) parent).getPlaceholderEntry(placeholder);
      if(replacement == null || nLevel > 0) {
        // if not, search further up the reference tree:
        replacementNextLevel = doReplacing(placeholder, ((VisualReference) parent).getMyList().getOwner(), nLevel - 1);
        if(replacementNextLevel != null)
          replacement = replacementNextLevel; // in that case: return it
      }
      return replacement;
    } else if(parent instanceof VisualGroup) {
      // continue to search upwards:
      parent2 = ((VisualGroup) parent).getMyList().getOwner();
      replacement = doReplacing(placeholder, parent2, nLevel);
      return replacement;
    }
    return null;
  }

}
