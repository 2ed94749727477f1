// Stand-in for the third-party PP payment plugin (not in the project): its global screen size in
// px, o = width and p = height, filled by cn.alrovan.utils.AppUtils.d.
package cn.alrovan.pppayment.global;

public class a {
	public static int o;
	public static int p;
}
