/*
 * Converts a numbered position (time, qu, build, unit, chen, home and device numbers) between a
 * UserBean or string array and several text forms. The first two CombinateAddress overloads build
 * a letter-tagged string such as "p1a2b3u4f5r6s7" and append the part of the saved "sip"
 * preference that starts at its first underscore. DecompositeAddress splits such a string back
 * into a UserBean, and FormatAddress turns a UserBean into a display label built from string
 * resources. The SharedPreferences overload of CombinateAddress instead packs the stored numbers
 * into an "H"-prefixed hex string. No state is kept between calls, and each method logs its result
 * before returning it.
 */
package xhc.phone.ehome.talk.arp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.bean.UserBean;

/**
 * Holds only static helpers; a Context is passed in just to read the "settinginfo" preferences or
 * string resources.
 */
public class AddressResolution {
	/**
	 * Log tag shared by every method's result logging.
	 */
	private static final String TAG = "AddressResolution";

	/**
	 * Adds one tagged level at a time, and only while that level and every level above it are
	 * nonzero, so the first zero ends the string there; a time number of 0 returns null. The
	 * device tag and sip suffix are added only when all six levels are nonzero and the device
	 * number is 0–99. Example: 1,2,3,4,5,6, device 7, sip "x_y" gives "p1a2b3u4f5r6s7_y".
	 */
	public static String CombinateAddress(Context mContext, UserBean userBean) {
		SharedPreferences settingInfo = mContext.getSharedPreferences(
				"settinginfo", 0);

		// The suffix is taken from the first "_" onward. If the stored value has none, including
		// the empty default, indexOf returns -1 and substring(-1) throws
		// StringIndexOutOfBoundsException once the device step is reached.
		String sip = settingInfo.getString("sip", "");
		String sipNumber = null;
		if (userBean.getTimenumber() != 0) {
			sipNumber = "p" + userBean.getTimenumber();
			if (userBean.getQunumber() != 0) {
				sipNumber = sipNumber + "a" + userBean.getQunumber();
				if (userBean.getBuildnumber() != 0) {
					sipNumber = sipNumber + "b" + userBean.getBuildnumber();
					if (userBean.getUnitnumber() != 0) {
						sipNumber = sipNumber + "u" + userBean.getUnitnumber();
						if (userBean.getChennumber() != 0) {
							sipNumber = sipNumber + "f"
									+ userBean.getChennumber();
							if (userBean.getHomenumber() != 0) {
								sipNumber = sipNumber + "r"
										+ userBean.getHomenumber();
								// A device number outside 0–99 leaves the string ending at the "r"
								// part, with no device tag and no suffix.
								if (0 <= userBean.getDevicennumber()
										&& userBean.getDevicennumber() <= 99) {
									sipNumber = sipNumber
											+ "s"
											+ userBean.getDevicennumber()
											+ sip.substring(sip.indexOf("_"));
								}
							}

						}
					}
				}
			}
		}
		Log.e(TAG, "-------------->>" + sipNumber);
		return sipNumber;
	}

	/**
	 * Same tagged form, built from decimal strings at indexes 1–7 (time through device); index 0
	 * is read but never used. The array needs at least 8 entries, and a non-numeric entry throws
	 * NumberFormatException. Unlike the UserBean overload, a zero build, unit or chen number jumps
	 * straight to "s<device>" plus suffix with no range check: time 1, qu 2, build 0, device 7,
	 * sip "x_y" gives "p1a2s7_y". A zero qu or home number ends the string with no device part,
	 * and a zero time returns null.
	 */
	public static String CombinateAddress(Context mContext, String deviceinfo[]) {
		SharedPreferences settingInfo = mContext.getSharedPreferences(
				"settinginfo", 0);
		String sip = settingInfo.getString("sip", "");
		String sipNumber = null;

		String device_type = deviceinfo[0];
		String timenumber = deviceinfo[1];
		String qunumber = deviceinfo[2];
		String buildnumber = deviceinfo[3];
		String unitnumber = deviceinfo[4];
		String chennumber = deviceinfo[5];
		String homenumber = deviceinfo[6];
		String devicenumber = deviceinfo[7];

		// Radix 10 accepts leading zeros, so "01" becomes 1 and the tag is "p1", not "p01".
		if (Integer.parseInt(timenumber, 10) != 0) {
			sipNumber = "p" + Integer.parseInt(timenumber, 10);
			if (Integer.parseInt(qunumber, 10) != 0) {
				sipNumber = sipNumber + "a" + Integer.parseInt(qunumber, 10);
				if (Integer.parseInt(buildnumber, 10) != 0) {
					sipNumber = sipNumber + "b"
							+ Integer.parseInt(buildnumber, 10);
					if (Integer.parseInt(unitnumber, 10) != 0) {
						sipNumber = sipNumber + "u"
								+ Integer.parseInt(unitnumber, 10);
						if (Integer.parseInt(chennumber, 10) != 0) {
							sipNumber = sipNumber + "f"
									+ Integer.parseInt(chennumber, 10);
							if (Integer.parseInt(homenumber, 10) != 0) {
								sipNumber = sipNumber + "r"
										+ Integer.parseInt(homenumber, 10);
								if (0 <= Integer.parseInt(devicenumber, 10)
										&& Integer.parseInt(devicenumber, 10) <= 99) {
									sipNumber = sipNumber
											+ "s"
											+ Integer.parseInt(devicenumber, 10)
											+ sip.substring(sip.indexOf("_"));
								}
							}
						} else {
							// Reached when chen is 0; the device number here is appended whatever
							// its value.
							sipNumber = sipNumber + "s"
									+ Integer.parseInt(devicenumber, 10)
									+ sip.substring(sip.indexOf("_"));
						}
					} else {
						sipNumber = sipNumber + "s"
								+ Integer.parseInt(devicenumber, 10)
								+ sip.substring(sip.indexOf("_"));
					}
				} else {
					sipNumber = sipNumber + "s"
							+ Integer.parseInt(devicenumber, 10)
							+ sip.substring(sip.indexOf("_"));
				}
			}
		}
		Log.e(TAG, "-------------->>" + sipNumber);
		return sipNumber;
	}

	/**
	 * The label is build, talk_build, unit, talk_unit, then chen and home written together as room
	 * digits, talk_room, device and talk_number. With chen 12 and home 5 the room part is "1205".
	 */
	public static String FormatAddress(UserBean userBean, Context context) {
		String username = userBean.getBuildnumber() + context.getString(R.string.talk_build)
				+ userBean.getUnitnumber() + context.getString(R.string.talk_unit) + userBean.getChennumber()
				+ userBean.getHomenumber() + context.getString(R.string.talk_room)
				+ userBean.getDevicennumber() + context.getString(R.string.talk_number);
		
		// Each of these three blocks rebuilds the whole label, so their order matters. The third
		// block overrides the first two when chen and home are both below 10 (chen 3, home 5 gives
		// "0305"). The first two therefore take effect only when just one of the two is below 10.
		if (userBean.getChennumber() < 10) {
            username = userBean.getBuildnumber() + context.getString(R.string.talk_build)
                    + userBean.getUnitnumber() + context.getString(R.string.talk_unit) + "0"
                    + userBean.getChennumber() + userBean.getHomenumber() + context.getString(R.string.talk_room)
                    + userBean.getDevicennumber() + context.getString(R.string.talk_number);
        }
        if (userBean.getHomenumber() < 10) {
            username = userBean.getBuildnumber() + context.getString(R.string.talk_build)
                    + userBean.getUnitnumber() + context.getString(R.string.talk_unit) + userBean.getChennumber()
                    + "0" + userBean.getHomenumber() + context.getString(R.string.talk_room) + userBean.getDevicennumber()
                    + context.getString(R.string.talk_number);
        }
        if (userBean.getChennumber() < 10 && userBean.getHomenumber() < 10) {
            username = userBean.getBuildnumber() + context.getString(R.string.talk_build)
                    + userBean.getUnitnumber() + context.getString(R.string.talk_unit) + "0"
                    + userBean.getChennumber() + "0" + userBean.getHomenumber() + context.getString(R.string.talk_room)
                    + userBean.getDevicennumber() + context.getString(R.string.talk_number);
        }
		// Device numbers 100–499 replace the whole label with one fixed resource text for each
		// hundred. Numbers 0–99 and any other value keep the numeric label.
		if (100 <= userBean.getDevicennumber()
				&& userBean.getDevicennumber() <= 199) {
			username = context.getString(R.string.talk_door);
		}
		if (200 <= userBean.getDevicennumber()
				&& userBean.getDevicennumber() <= 299) {
			username = context.getString(R.string.talk_wdoor);
		}
		if (300 <= userBean.getDevicennumber()
				&& userBean.getDevicennumber() <= 399) {
			username = context.getString(R.string.talk_center);
		}
        if (400 <= userBean.getDevicennumber()
                && userBean.getDevicennumber() <= 499) {
            username = context.getString(R.string.talk_littledoor);
        }
		Log.e(TAG, "-------------->>" + username.toString());
		return username.toString();
	}

	/**
	 * Expects the tagged form from CombinateAddress. devnumber is the text between the first "s"
	 * and the first "_", and numbers is everything before the "_". A string with no "_" makes
	 * substring throw. Each field is read between its marker and the next marker using the first
	 * occurrence of each letter. Example: "p1a2b3u4f5r6s7_x" gives time 1, qu 2, build 3, unit 4,
	 * chen 5, home 6, device 7.
	 */
	public static UserBean DecompositeAddress(String mCallname) {
		UserBean userBean = new UserBean();
		String callname = mCallname;
		Log.e(TAG, "-------------->>" + callname);
		String devnumber = callname.substring(callname.indexOf("s") + 1,
				callname.indexOf("_"));
		String numbers = callname.substring(0, callname.indexOf("_"));

		// The all-markers path sets every field from time to home. The other branches run when a
		// marker is missing and set at most the fields written in them; the empty "s" blocks set
		// nothing more.
		if (numbers.indexOf("p") != -1) {
			if (numbers.indexOf("a") != -1) {
				userBean.setTimenumber(Integer.parseInt(numbers.substring(
						numbers.indexOf("p") + 1, numbers.indexOf("a")), 10));
				if (numbers.indexOf("b") != -1) {
					userBean.setQunumber(Integer.parseInt(numbers.substring(
							numbers.indexOf("a") + 1, numbers.indexOf("b")), 10));
					if (numbers.indexOf("u") != -1) {
						userBean.setBuildnumber(Integer.parseInt(numbers
								.substring(numbers.indexOf("b") + 1,
										numbers.indexOf("u")), 10));
						if (numbers.indexOf("f") != -1) {
							userBean.setUnitnumber(Integer.parseInt(numbers
									.substring(numbers.indexOf("u") + 1,
											numbers.indexOf("f")), 10));
							if (numbers.indexOf("r") != -1) {
								userBean.setChennumber(Integer.parseInt(numbers
										.substring(numbers.indexOf("f") + 1,
												numbers.indexOf("r")), 10));
								if (numbers.indexOf("s") != -1) {
									userBean.setHomenumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("r") + 1,
													numbers.indexOf("s")), 10));

								}
							} else {
								if (numbers.indexOf("s") != -1) {
									userBean.setHomenumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("r") + 1,
													numbers.indexOf("s")), 10));
								}
							}
						} else {
							if (numbers.indexOf("r") != -1) {
								userBean.setChennumber(Integer.parseInt(numbers
										.substring(numbers.indexOf("f") + 1,
												numbers.indexOf("r")), 10));
							} else {
								if (numbers.indexOf("s") != -1) {
									userBean.setUnitnumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("u") + 1,
													numbers.indexOf("s")), 10));
								}
							}
						}
					} else {
						if (numbers.indexOf("f") != -1) {
							userBean.setUnitnumber(Integer.parseInt(numbers
									.substring(numbers.indexOf("u") + 1,
											numbers.indexOf("f")), 10));
						} else {
							if (numbers.indexOf("r") != -1) {
								userBean.setChennumber(Integer.parseInt(numbers
										.substring(numbers.indexOf("f") + 1,
												numbers.indexOf("r")), 10));
							} else {
								if (numbers.indexOf("s") != -1) {
								}
							}
						}
					}
				} else {
					if (numbers.indexOf("u") != -1) {
						userBean.setBuildnumber(Integer.parseInt(numbers
								.substring(numbers.indexOf("b") + 1,
										numbers.indexOf("u")), 10));
					} else {
						if (numbers.indexOf("f") != -1) {
							userBean.setUnitnumber(Integer.parseInt(numbers
									.substring(numbers.indexOf("u") + 1,
											numbers.indexOf("f")), 10));
						} else {
							if (numbers.indexOf("r") != -1) {
								userBean.setChennumber(Integer.parseInt(numbers
										.substring(numbers.indexOf("f") + 1,
												numbers.indexOf("r")), 10));
							} else {
								if (numbers.indexOf("s") != -1) {
								}
							}
						}
					}
				}
			} else {
				// Taken when "p" is present but "a" is not.
				if (numbers.indexOf("b") != -1) {
					userBean.setQunumber(Integer.parseInt(numbers.substring(
							numbers.indexOf("a") + 1, numbers.indexOf("b")), 10));
				} else {
					if (numbers.indexOf("u") != -1) {
						userBean.setBuildnumber(Integer.parseInt(numbers
								.substring(numbers.indexOf("b") + 1,
										numbers.indexOf("u")), 10));
					} else {
						if (numbers.indexOf("f") != -1) {
							userBean.setUnitnumber(Integer.parseInt(numbers
									.substring(numbers.indexOf("u") + 1,
											numbers.indexOf("f")), 10));
						} else {
							if (numbers.indexOf("r") != -1) {
								userBean.setChennumber(Integer.parseInt(numbers
										.substring(numbers.indexOf("f") + 1,
												numbers.indexOf("r")), 10));
							} else {
								if (numbers.indexOf("s") != -1) {
									userBean.setQunumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("a") + 1,
													numbers.indexOf("s")), 10));
									userBean.setUnitnumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("u") + 1,
													numbers.indexOf("s")), 10));
									userBean.setHomenumber(Integer
											.parseInt(numbers.substring(
													numbers.indexOf("r") + 1,
													numbers.indexOf("s")), 10));
								}
							}
						}
					}
				}
			}
		}
		// The device number is stored only when it falls in 0–599. Each range stores the same
		// parsed value, so a negative value or one above 599 leaves the device field as the new
		// UserBean holds it. If the string has no "s", devnumber becomes the whole prefix before
		// "_", and parsing it throws NumberFormatException.
		if (0 <= Integer.parseInt(devnumber, 10)
				&& Integer.parseInt(devnumber, 10) <= 99) {
			userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
		}
		if (100 <= Integer.parseInt(devnumber, 10)
				&& Integer.parseInt(devnumber, 10) <= 199) {
			userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
		}
		if (200 <= Integer.parseInt(devnumber, 10)
				&& Integer.parseInt(devnumber, 10) <= 299) {
			userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
		}
		if (300 <= Integer.parseInt(devnumber, 10)
				&& Integer.parseInt(devnumber, 10) <= 399) {
			userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
		}
        if (400 <= Integer.parseInt(devnumber, 10)
                && Integer.parseInt(devnumber, 10) <= 499) {
            userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
        }
        if (500 <= Integer.parseInt(devnumber, 10)
                && Integer.parseInt(devnumber, 10) <= 599) {
            userBean.setDevicennumber(Integer.parseInt(devnumber, 10));
        }

		return userBean;
	}

	/**
	 * Builds "H" followed by seven uppercase hex fields, each padded to two digits when below 16.
	 * A missing key reads as 0 and gives "00". Example: 1,10,3,2,12,5,1 gives "H010A03020C0501".
	 * The width is fixed only for values 0–255: 256 and above give three or more digits. Negative
	 * values pass the below-16 test, so they get a "0" in front of their eight-digit
	 * two's-complement hex. No sip suffix or letter tags are used here.
	 */
	public static String CombinateAddress(SharedPreferences sharedata) {
		String sipNumber = null;
		String device_type = "H";
        String timenumber;
        String qunumber;
        String buildnumber;
        String unitnumber;
        String chennumber;
        String homenumber;
        String devicenumber;
        
        if (sharedata.getInt("timenumber", 0) < 16) {
            timenumber = "0"
                    + Integer.toHexString(sharedata.getInt("timenumber", 0)).toUpperCase();
        } else {
            timenumber = Integer.toHexString(sharedata.getInt("timenumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("qunumber", 0) < 16) {
            qunumber = "0"
                    + Integer.toHexString(sharedata.getInt("qunumber", 0)).toUpperCase();
        } else {
            qunumber = Integer.toHexString(sharedata.getInt("qunumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("buildnumber", 0) < 16) {
            buildnumber = "0"
                    + Integer.toHexString(sharedata.getInt("buildnumber", 0)).toUpperCase();
        } else {
            buildnumber = Integer
                    .toHexString(sharedata.getInt("buildnumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("unitnumber", 0) < 16) {
            unitnumber = "0"
                    + Integer.toHexString(sharedata.getInt("unitnumber", 0)).toUpperCase();
        } else {
            unitnumber = Integer.toHexString(sharedata.getInt("unitnumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("chennumber", 0) < 16) {
            chennumber = "0"
                    + Integer.toHexString(sharedata.getInt("chennumber", 0)).toUpperCase();
        } else {
            chennumber = Integer.toHexString(sharedata.getInt("chennumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("homenumber", 0) < 16) {
            homenumber = "0"
                    + Integer.toHexString(sharedata.getInt("homenumber", 0)).toUpperCase();
        } else {
            homenumber = Integer.toHexString(sharedata.getInt("homenumber", 0)).toUpperCase();
        }

        if (sharedata.getInt("devicenumber", 0) < 16) {
            devicenumber = "0"
                    + Integer.toHexString(sharedata.getInt("devicenumber", 0)).toUpperCase();
        } else {
            devicenumber = Integer.toHexString(sharedata.getInt("devicenumber", 0)).toUpperCase();
        }

        // The field order is time, qu, build, unit, chen, home, device, the same order the other
        // overloads use.
        sipNumber = device_type + timenumber + qunumber + buildnumber + unitnumber + chennumber
                + homenumber + devicenumber;

		Log.e(TAG, "-------------->>" + sipNumber.toString());
		return sipNumber.toString();
	}



}
