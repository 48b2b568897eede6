package com.kbeanie.imagechooser;

public final class R {

	public static final class string {

		public static final int app_name = 0x7f060041;
		public static final int lab_choose_from_gallery = 0x7f060055;
		public static final int lab_take_picture = 0x7f060058;
		public static final int lab_capture_video = 0x7f060054;
		public static final int lab_choose_option = 0x7f060056;
		public static final int lab_cancel = 0x7f060053;
		public static final int lab_ok = 0x7f060057;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02009d;
	}

	public static final class style {

		public static final int Theme_Transparent = 0x7f080101;
		public static final int AppTheme = 0x7f080079;
		public static final int AppBaseTheme = 0x7f080004;
	}
}
