/*
 * Walks an avatar change from end to end. The account screen's avatar click launches the upload
 * screen for a result. The gallery button in that screen's dialog is then answered with a 640x480
 * JPEG registered under a content URI, and the screen must write a scaled copy to external storage
 * and show it. Uploading stores the file on the stub server, and its URL must come back as the
 * result's imagePath with the same bytes as the local copy. The account screen, given that result
 * and resumed, must end with the URL's bitmap in the image loader's memory cache and a drawable on
 * its avatar view.
 */
package com.fentadex.industrialpay.activity.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.fentadex.industrialpay.HostTestCase;
import com.fentadex.industrialpay.R;
import com.fentadex.industrialpay.base.MyApplication;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** From the account screen's avatar, a picture from the gallery is scaled, uploaded and shown. */
public class UpLoadHeadImageTest extends HostTestCase {

	@Test
	public void chosenPictureIsUploadedAndShownOnTheAccountScreen() throws Exception {
		// External storage must report itself mounted, because the scaled copy is read back from
		// under Environment.getExternalStorageDirectory() below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login("13800000001", "123456");
		ActivityController<AccountInfoPersonalActivity> account = Robolectric.buildActivity(AccountInfoPersonalActivity.class).setup();
		ImageView avatar = account.get().img_head;
		avatar.performClick();
		IntentForResult toUpload = shadowOf(account.get()).getNextStartedActivityForResult();
		// The upload screen is opened with the very intent the account screen started, so it sees
		// the same extras.
		UpLoadHeadImageActivity upload = open(UpLoadHeadImageActivity.class, toUpload.intent);

		click(upload, R.id.choose_photo);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.button_gallery).performClick();
		assertFalse(sheet.isShowing());
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery answers with the content URI of the picture the user tapped.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The bytes are registered before receiveResult delivers the picked URI, so the screen can
		// read the picture through its content resolver when it handles the result.
		shadowOf(upload.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg(640, 480)));
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		File scaled = new File(Environment.getExternalStorageDirectory(), "工业支付/image/headimg.jpeg");
		assertTrue(scaled.length() > 0);
		assertTrue(((ImageView) upload.findViewById(R.id.head_image)).getDrawable() instanceof BitmapDrawable);

		click(upload, R.id.upload_photo);
		awaitToast("头像上传成功");
		assertTrue(upload.isFinishing());
		String url = StubServer.state.user("10001").userHeadImage;
		assertEquals(url, shadowOf(upload).getResultIntent().getStringExtra("imagePath"));
		// The server's file key is the URL's last path segment: a URL ending in /x.jpeg is looked
		// up as x.jpeg, and its data must equal the scaled file byte for byte.
		assertArrayEquals(Files.readAllBytes(scaled.toPath()), StubServer.state.files.get(url.substring(url.lastIndexOf('/') + 1)).data);

		// The account screen gets the upload screen's own result code and intent, as if it had
		// just returned.
		shadowOf(account.get()).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		account.pause().resume();
		// Polls, because the account screen's image loading is not finished when resume returns.
		await(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(url, MyApplication.iLoader.getMemoryCache()).isEmpty()
				&& avatar.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Encodes a JPEG of the given size. A new TYPE_INT_RGB image is all zero pixels, so only the
	 * width and height vary the bytes.
	 */
	private static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpeg", out);
		return out.toByteArray();
	}
}
