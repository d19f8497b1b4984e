package com.rensara.utils;

import android.content.Context;

public class StateCodeUtil {

	/** the string eg_state_code_N (eg_state_code_mN for -N), or eg_state_code_other */
	public static String getStringByCode(Context ctx, int code) {
		// Resource names can't hold '-', hence the m: -5 looks up eg_state_code_m5.
		int id = RUtils.getId(ctx, "eg_state_code_" + (code < 0 ? "m" + -code : "" + code), "string");
		return id != 0 ? ctx.getString(id) : RUtils.getString(ctx, "eg_state_code_other");
	}
}
