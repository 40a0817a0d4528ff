/*
 * Turns seven body-composition readings into list rows, each showing one labelled value in tv and
 * a graded rating with advice in edit. The grades come from string resources picked by fixed
 * thresholds, some of which depend on the user's sex, age or weight. Entries 0 to 5 arrive in
 * tenths and are shown divided by 10.0, while entry 6 is shown as stored. Rows 0, 4 and 5 also
 * read entries other than their own, so a list shorter than seven throws IndexOutOfBoundsException
 * when such a row binds. getView recycles row views through a ViewHolder kept as each view's tag,
 * and the user given to the constructor decides which threshold set applies.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.Userentity;

/**
 * Backs an AdapterView with one row per list entry, and the row's position alone chooses which
 * metric and which grading rules are used.
 */
public class AdiposeResultAdapter extends BaseAdapter {

	/**
	 * Used only to load string resources while rows are bound, and kept for as long as the adapter
	 * lives.
	 */
	Context context;
	/**
	 * Readings in a fixed order that the switch in getView relies on. Entries 0 to 5 are tenths of
	 * the shown unit, so 653 displays as 65.3. The caller's list reference is kept as given.
	 */
	List<Integer> lists;
	/**
	 * Created once from the context in the constructor and reused for every row that has to be
	 * inflated.
	 */
	LayoutInflater mInflater;
	/**
	 * May be null. Rows 2, 3 and 5 then use the thresholds of the branch marked 男, because their
	 * sex test short-circuits on null. Row 4 shows a no-user message instead of a body type.
	 */
	Userentity user;

	/**
	 * Stores the list and user by reference and derives the inflater from the context, so a null
	 * context fails here. A null list fails only later, when getCount calls size().
	 */
	public AdiposeResultAdapter(Context context, List<Integer> lists,
			Userentity user) {
		super();
		this.context = context;
		this.lists = lists;
		this.mInflater = LayoutInflater.from(context);
		this.user = user;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, but getView's switch handles only positions 0 to 6.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed reading itself, still in tenths for entries 0 to 5.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	/**
	 * Reuses or inflates a row view, then fills the label and grade for the metric at this
	 * position. Every case reads the raw Integers from lists again, so a null element throws
	 * NullPointerException when it is unboxed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. The two child views are then looked
		// up once and cached, so later binds of the recycled view skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.health_result_item, null);
			holder.tv = (TextView) convertView
					.findViewById(R.id.tv_health_result_item);
			holder.edit = (EditText) convertView
					.findViewById(R.id.edit_health_result_item);
			// Storing the holder as the tag is what lets the else branch recover it from a
			// recycled view.
			convertView.setTag(holder);
		} else {
			// The cast assumes convertView was produced by this method and therefore carries a
			// ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		//0 体重  1 身体质量指数  2 脂肪  3 水分  4 肌肉  5 骨量  6 内脏脂肪
		switch (position) {
		// The label shows weight in tenths as a decimal, so 653 becomes 65.3, and dividing by 10.0
		// rather than 10 keeps that fraction.
		case 0:
			holder.tv.setText(context.getString(R.string.weightStr)
					+ lists.get(0) / 10.0);
			// The grade here is taken from entry 1 with the same 185 and 250 cut points as row 1.
			// For example, an entry 1 of 220 lands in the middle band and shows fat_normal.
			if (lists.get(1) < 185) {
				holder.edit.setText(context.getText(R.string.fat_slim));
			} else if (lists.get(1) < 250) {
				holder.edit.setText(context.getText(R.string.fat_normal));
			} else {
				holder.edit.setText(context.getText(R.string.fat_over));
			}
			break;
		// BMI is stored times ten, so 185 and 250 mean 18.5 and 25.0. Both tests are strict, so
		// exactly 250 already selects bmr3.
		case 1:
			holder.tv.setText(context.getString(R.string.bmi)
					+ lists.get(1) / 10.0);
			if (lists.get(1) < 185) {
				holder.edit.setText(context.getText(R.string.bmr1));
			} else if (lists.get(1) < 250) {
				holder.edit.setText(context.getText(R.string.bmr2));
			} else {
				holder.edit.setText(context.getText(R.string.bmr3));
			}
			break;
		// Fat rate is in tenths of a percent, and its four grades are split by strict less-than
		// tests.
		case 2:
			holder.tv.setText(context.getString(R.string.adipose_rate)
					+ lists.get(2) / 10.0);

			// The branch marked 女 is taken only for a non-null user whose sex is not 1. Its cut
			// points are 20.0, 30.0 and 35.0 percent, against 10.0, 20.0 and 25.0 in the other
			// branch. A reading of 320 therefore gives adipose_height1 here but adipose_height
			// there.
			if (user != null && user.sex != 1) {
				// 女
				if (lists.get(2) < 200) {
					holder.edit.setText(context.getText(R.string.adipose_low));
				} else if (lists.get(2) < 300) {
					holder.edit
							.setText(context.getText(R.string.adipose_normal));
				} else if (lists.get(2) < 350) {
					holder.edit.setText(context
							.getText(R.string.adipose_height1));
				} else {
					holder.edit.setText(context.getText(R.string.adipose_height));
				}
			} else {
				// 男
				if (lists.get(2) < 100) {
					holder.edit.setText(context.getText(R.string.adipose_low));
				} else if (lists.get(2) < 200) {
					holder.edit
							.setText(context.getText(R.string.adipose_normal));
				} else if (lists.get(2) < 250) {
					holder.edit.setText(context
							.getText(R.string.adipose_height1));
				} else {
					holder.edit.setText(context.getText(R.string.adipose_height));
				}
			}
			break;
		// Water uses inclusive bounds, unlike the fat row. Each band shows its rating and its
		// advice on two lines joined by a newline.
		case 3:
			holder.tv.setText(context.getString(R.string.water)
					+ lists.get(3) / 10.0);

			// Bounds are 45.0 and 60.0 percent for the 女 branch, so 450 is still the first band
			// and 451 the second. The other branch, also used for a null user, uses 50.0 and 65.0.
			if (user != null && user.sex != 1) {
				// 女
				if (lists.get(3) <= 450) {
					holder.edit.setText(context.getString(R.string.water1)
							+ "\n"
							+ context.getString(R.string.water_advice1));
				} else if (lists.get(3) <= 600) {
					holder.edit.setText(context.getString(R.string.water2)
							+ "\n"
							+ context.getString(R.string.water_advice2));
				} else {
					holder.edit.setText(context.getString(R.string.water3)
							+ "\n"
							+ context.getString(R.string.water_advice3));
				}
			} else {
				// 男
				if (lists.get(3) <= 500) {
					holder.edit.setText(context.getString(R.string.water1)
							+ "\n"
							+ context.getString(R.string.water_advice1));
				} else if (lists.get(3) <= 650) {
					holder.edit.setText(context.getString(R.string.water2)
							+ "\n"
							+ context.getString(R.string.water_advice2));
				} else {
					holder.edit.setText(context.getString(R.string.water3)
							+ "\n"
							+ context.getString(R.string.water_advice3));
				}
			}
			break;
		// Body type is the only row whose label carries no number; its grade needs the user's age
		// and sex.
		case 4:
			holder.tv.setText(context.getString(R.string.type));
			// Without a user there is no age or sex to grade by, so the string_main_userno text is
			// shown instead.
			if (user == null) {
				holder.edit.setText(context.getString(R.string.string_main_userno));
			} else {
				// Weight, muscle and fat are read as raw tenths. Muscle is compared with a share
				// of weight in the same unit, so no rescaling is needed.
				int age = user.age;
				int mus = lists.get(4);
				int adipse = lists.get(2);
				int weig = lists.get(0);

				// Grading is a three-by-three grid giving type_adviceXY. The muscle share sets X:
				// 1 below the lower fraction, 2 below the upper, 3 otherwise. The fat rate sets Y,
				// and in this branch the fat bands split at 100 and 200, which is 10.0 and 20.0
				// percent.
				if (user.sex == 1) {// 男
					// Each age band has its own pair of fractions, falling with age; ages 10 to 14
					// use 0.44 and 0.57. Example: weight 500 gives limits 220 and 285, so muscle
					// 250 is in the middle band, and fat 150 then selects type_advice22.
					if (age >= 10 && age <= 14) {
						// mus is widened to double for the comparison, so the product keeps its
						// fraction: 219 is below 220.0 but 220 is not.
						if (mus < weig * 0.44) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.57) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 15 && age <= 19) {
						// Ages 15 to 19 use 0.43 and 0.56.
						if (mus < weig * 0.43) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.56) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 20 && age <= 29) {
						// Ages 20 to 29 use 0.42 and 0.54. Example: weight 800 gives limits 336
						// and 432, so muscle 450 is in the top band, and fat 250 selects
						// type_advice33.
						if (mus < weig * 0.42) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.54) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 30 && age <= 39) {
						// Ages 30 to 39 use 0.41 and 0.52.
						if (mus < weig * 0.41) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.52) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 40 && age <= 49) {
						// Ages 40 to 49 use 0.40 and 0.50.
						if (mus < weig * 0.4) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.5) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 50 && age <= 59) {
						// Ages 50 to 59 use 0.39 and 0.48.
						if (mus < weig * 0.39) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.48) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 60 && age <= 69) {
						// Ages 60 to 69 use 0.38 and 0.47.
						if (mus < weig * 0.38) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.47) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else {
						// Every age outside 10 to 69, both under 10 and 70 or more, uses the
						// lowest pair, 0.37 and 0.46.
						if (mus < weig * 0.37) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.46) {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 100) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					}
				} else {// 女
					// Reached for any user whose sex is not 1. Fat bands here split at 200 and 300
					// (20.0 and 30.0 percent), and ages 10 to 14 use 0.36 and 0.43. Example:
					// weight 600 gives limits 216 and 258, so muscle 200 is in the low band, and
					// fat 250 selects type_advice12.
					if (age >= 10 && age <= 14) {
						if (mus < weig * 0.36) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.43) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 15 && age <= 19) {
						// Ages 15 to 19 use 0.35 and 0.41.
						if (mus < weig * 0.35) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.41) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 20 && age <= 29) {
						// Ages 20 to 29 use 0.34 and 0.39.
						if (mus < weig * 0.34) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.39) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 30 && age <= 39) {
						// Ages 30 to 39 use 0.33 and 0.38.
						if (mus < weig * 0.33) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.38) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 40 && age <= 49) {
						// Ages 40 to 49 use 0.31 and 0.36. The step between age bands is not
						// uniform, so each pair has to be changed on its own.
						if (mus < weig * 0.31) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.36) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 50 && age <= 59) {
						// Ages 50 to 59 use 0.29 and 0.34.
						if (mus < weig * 0.29) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.34) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else if (age >= 60 && age <= 69) {
						// Ages 60 to 69 use 0.28 and 0.33.
						if (mus < weig * 0.28) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.33) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					} else {
						// All other ages use 0.27 and 0.32.
						if (mus < weig * 0.27) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice11));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice12));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice13));
							}
						} else if (mus < weig * 0.32) {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice21));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice22));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice23));
							}
						} else {
							if (adipse < 200) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice31));
							} else if (adipse < 300) {
								holder.edit
										.setText(context
												.getString(R.string.type_advice32));
							} else {
								holder.edit
										.setText(context
												.getString(R.string.type_advice33));
							}
						}
					}
				}
			}
			break;
		// Bone mass is in tenths, with bands that depend on weight from entry 0 as well as sex,
		// and all bone bounds are inclusive. The 男 branch, also used for a null user, splits
		// weight at 60.0 and 75.0. Example: weight 700 falls in the second weight band, where bone
		// 27 is above 25 and within 29, so bone2 and bone_advice2 are shown.
		case 5:
			holder.tv.setText(context.getString(R.string.bone)
					+ lists.get(5) / 10.0);
			// The 女 branch splits weight at 45.0 and 60.0. Its bone bands end at 1.5 and 1.8, then
			// 1.8 and 2.2, then 2.2 and 2.5.
			if (user != null && user.sex != 1) {
				// 女
				if (lists.get(0) < 450) {
					if (lists.get(5) <= 15) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 18) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				} else if (lists.get(0) < 600) {
					if (lists.get(5) <= 18) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 22) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				} else {
					if (lists.get(5) <= 22) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 25) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				}
			} else {
				// 男
				if (lists.get(0) < 600) {
					if (lists.get(5) <= 20) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 25) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				} else if (lists.get(0) < 750) {
					if (lists.get(5) <= 25) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 29) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				} else {
					if (lists.get(5) <= 29) {
						holder.edit.setText(context.getString(R.string.bone1)
								+ "\n"
								+ context.getString(R.string.bone_advice1));
					} else if (lists.get(5) <= 32) {
						holder.edit.setText(context.getString(R.string.bone2)
								+ "\n"
								+ context.getString(R.string.bone_advice2));
					} else {
						holder.edit.setText(context.getString(R.string.bone3)
								+ "\n"
								+ context.getString(R.string.bone_advice3));
					}
				}
			}
			break;
		// Visceral fat is a plain level rather than tenths, so it is appended without dividing.
		case 6:
			holder.tv.setText(context.getString(R.string.visceral_fat)
					+ lists.get(6));

			// Levels up to 9 give the first grade, 10 to 14 the second, and 15 or more the third,
			// each followed by its advice on a new line.
			if (lists.get(6) <= 9) {
				holder.edit.setText(context.getString(R.string.vis_fat1) + "\n"
						+ context.getString(R.string.vis_advice1));
			} else if (lists.get(6) <= 14) {
				holder.edit.setText(context.getString(R.string.vis_fat2) + "\n"
						+ context.getString(R.string.vis_advice2));
			} else {
				holder.edit.setText(context.getString(R.string.vis_fat3) + "\n"
						+ context.getString(R.string.vis_advice3));
			}
			break;
		}
		// Returns the view that was filled, whether it was newly inflated or recycled.
		return convertView;
	}

	/**
	 * Caches the two child views found at inflation so recycled rows skip the lookup. It is an
	 * inner, non-static class, so each holder also keeps a reference to its adapter.
	 */
	class ViewHolder {
		/**
		 * Receives the metric label together with its value.
		 */
		TextView tv;
		/**
		 * Receives the grade and advice text. It is set again on every bind, so anything typed
		 * into it is replaced when the row is rebound.
		 */
		EditText edit;
	}
}
