/*
 * Turns an integer service state code into a localized label read from the application's string
 * resources.
 */
package xhc.phone.ehome.community;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

public class CommunityServerState {
  /**
   * Codes -1 through 6 each pick a resource string, with code 4 mapped to R.string.state9. Any
   * other code falls through to the literal "unkown".
   */
  public final static String getStateNameByState(int stateint) {
    switch (stateint) {
    case -1:
      return XHCApplication.getContext().getString(R.string.state_1);
    case 0:
      return XHCApplication.getContext().getString(R.string.state0);
    case 1:
      return XHCApplication.getContext().getString(R.string.state1);
    case 2:
      return XHCApplication.getContext().getString(R.string.state2);
    case 3:
      return XHCApplication.getContext().getString(R.string.state3);
    case 4:
      return XHCApplication.getContext().getString(R.string.state9);
    case 5:
      return XHCApplication.getContext().getString(R.string.state5);
    case 6:
      return XHCApplication.getContext().getString(R.string.state6);
    }
    return "unkown";
  }
}
