package com.zenvetec.validation.validator;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

/**
 * This is an always-valid validator.
 * 
 *
 * @param <T> the object type that will be evaluated by this validator
 */
public class AlwaysValidValidator<T>
implements IFieldValidator<T>
{

  /* (non-Javadoc)
   * @see com.richclientgui.toolbox.validation.validator.IFieldValidator#getErrorMessage()
   */
  @Override
  public String getErrorMessage ()
  {
    // There is no error text because isValid never fails.
    return null;
  }

  /* (non-Javadoc)
   * @see com.richclientgui.toolbox.validation.validator.IFieldValidator#getWarningMessage()
   */
  @Override
  public String getWarningMessage ()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.richclientgui.toolbox.validation.validator.IFieldValidator#isValid(java.lang.Object)
   */
  @Override
  public boolean isValid (T value)
  {
    // Accepts every value, null included, so a field can be bound with no constraint at all.
    return true;
  }

  /* (non-Javadoc)
   * @see com.richclientgui.toolbox.validation.validator.IFieldValidator#warningExist(java.lang.Object)
   */
  @Override
  public boolean warningExist (T value)
  {
    // No warning is ever raised, so getWarningMessage stays null.
    return false;
  }

}
