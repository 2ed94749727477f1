// Stand-in for the third-party PP payment plugin (not in the project): looks up a resource id by
// name in the app's package. type 1 = id, 2 = layout, 4 = drawable, 6 = color; any other gives 0.
package cn.alrovan.pppayment.global;

import android.content.Context;

public class b {
	public static int a(Context context, String name, int type) {
		String typeName;
		switch (type) {
		case 1:
			typeName = "id";
			break;
		case 2:
			typeName = "layout";
			break;
		case 4:
			typeName = "drawable";
			break;
		case 6:
			typeName = "color";
			break;
		default:
			return 0;
		}
		return context.getResources().getIdentifier(name, typeName, context.getPackageName());
	}
}
