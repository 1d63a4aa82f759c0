// Stand-in for the UMeng update SDK.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
