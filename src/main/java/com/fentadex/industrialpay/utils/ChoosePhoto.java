/*
 * Takes a photo with the camera or picks one from the gallery, then turns the result into a
 * scaled, compressed JPEG file. Each doTakePhoto or doChoosePhoto variant sets FILENAME and an
 * optional ImageView, deletes any old file of that name and starts an activity for result with
 * PHOTOHRAPH or PHOTOZOOM. The host activity must pass its onActivityResult arguments to the
 * callback from setCallback. That callback finds the image URI, downsamples and compresses it, and
 * writes it to external storage or the app data folder. It then rotates it by EXIF and returns a
 * map. FILENAME, imageView and imguri carry state from launch to callback, so each launch must be
 * handled before the next.
 */
package com.fentadex.industrialpay.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChoosePhoto {
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final int PHOTOHRAPH = 1023;// 拍照
	public static final int PHOTOZOOM = 1024; // 缩放
	public static final int PHOTORESOULT = 1025;// 结果

	/**
	 * Resolved once when the object is built; later mount changes do not update it.
	 */
	private final  String SDCARDROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;// 指定的目录：SD卡目录

	private  String FOLDER_BASE = "";// 指定的目录
	private  String FOLDER_SDCARD_IMAGE = "image" + File.separator;// 子目录，图片文件存放目录

	private ImageView imageView = null;// 现实图片的VIEW

	private  String FILENAME = "";// "tmp.jpeg"

	String APP_PACKAGE = "";// 应用包名
 
	Activity activity;

	File picture;

	/**
	 * Kept between callbacks; for a request code other than the two photo codes, the callback
	 * reuses whatever URI the last call left.
	 */
	private Uri imguri = null;
	private String filename = "";
	/**
	 * The constructor appends the package folder, so for package a.b this becomes /data/data/a.b/.
	 */
	private String systemDataPath = File.separator + "data" + File.separator
			+ "data" + File.separator;;
	private String uploadImgPath = "";

	public void DeleteFile(File file) {
		if (file != null) {
			file.delete();
		}
	}

	public void ClearImage(ArrayList<File> fileList) {
		for (int i = 0; i < fileList.size(); i++) {
			fileList.get(i).delete();
		}
	}

	/**
	 * FILENAME starts as tmp.jpeg. If the package lookup fails, MyApp/ is used as the folder name
	 * and a toast says so.
	 */
	public ChoosePhoto(Activity activity, String FOLDER) {
		this.activity = activity;
		this.FOLDER_BASE = FOLDER + File.separator;
		this.FILENAME = "tmp".concat(".jpeg");
		imageView = null;

		PackageInfo info = null;
		try {
			info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null) {
			this.APP_PACKAGE = info.packageName + File.separator;
		} else {
			this.APP_PACKAGE = "MyApp" + File.separator;
			Toast.makeText(activity,
					"未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中",
					Toast.LENGTH_SHORT).show();
		}
		this.systemDataPath = this.systemDataPath + this.APP_PACKAGE;
		// Only the external image folder is created; systemDataPath is not made here.
		CreatFile();
	}

	public ChoosePhoto(Activity activity, String FOLDER, ImageView imageView) {
		this.activity = activity;
		this.FOLDER_BASE = FOLDER + File.separator;
		this.FILENAME = "tmp".concat(".jpeg");
		this.imageView = null;

		this.imageView = imageView;

		PackageInfo info = null;
		try {
			info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null) {
			this.APP_PACKAGE = info.packageName + File.separator;
		} else {
			this.APP_PACKAGE = "MyApp" + File.separator;
			Toast.makeText(activity,
					"未获取到应用包名,将图片存到默认的文件夹/data/data/MyApp/image中",
					Toast.LENGTH_SHORT).show();
		}
		this.systemDataPath = this.systemDataPath + this.APP_PACKAGE;
		CreatFile();
	}

	// 调用拍照
	public void doTakePhoto(String filename, ImageView imageView) {
		// The old view is cleared before the new one is set, so a view from an earlier launch is
		// never updated.
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		this.imageView = imageView;
		doTakePhoto();
	}

	// 调用拍照
	public void doTakePhoto(String filename) {
		// Clearing imageView means this result is not shown in any view.
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		doTakePhoto();
	}

	// 调用拍照
	public void doTakePhoto() {
		// The old file is deleted so the exists check in the callback only passes for a file the
		// camera has just written.
		picture = new File(SDCARDROOT + FOLDER_BASE + FOLDER_SDCARD_IMAGE
				+ FILENAME);
		if (picture != null) {
			picture.delete();
		}
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The callback tests the same mount state to pick the path it reads from, so both sides
		// agree while the mount state stays the same.
		if (isSDCardAvailable()) {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SDCARDROOT + FOLDER_BASE
							+ FOLDER_SDCARD_IMAGE, FILENAME)));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(systemDataPath, FILENAME)));
		} 
		activity.startActivityForResult(intent, PHOTOHRAPH);// 返回的是PhotoHraph
	}

	// 调用照片选择
	public void doChoosePhoto(String filename, ImageView imageView) {
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		this.imageView = imageView;
		doChoosePhoto();
	}

	// 调用照片选择
	public void doChoosePhoto(String filename) {
		this.imageView = null;
		this.FILENAME = filename + ".jpeg";
		doChoosePhoto();
	}

	// 调用照片选择
	public void doChoosePhoto() {
		// The target is deleted here too; the callback writes a new file under FILENAME.
		picture = new File(SDCARDROOT + FOLDER_BASE + FOLDER_SDCARD_IMAGE
				+ FILENAME);
		if (picture != null) {
			picture.delete();
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		activity.startActivityForResult(intent, PHOTOZOOM);// 返回的是PHOTZOOM
	}


	/**
	 * Returns a new callback on each call, but every such callback shares this object's fields.
	 */
	public ResultCallback setCallback() {
		return new ResultCallback() {
			@Override
			public HashMap<String, Object> getResult(int requestCode, int resultCode,
					Intent data) {
				// 调用拍照后的照片
				if (requestCode == PHOTOHRAPH) {
					// A null data intent is accepted: success is judged only by whether the output
					// file exists.
					if (isSDCardAvailable()) {
						if (data != null) {
							if (data.getData() == null) {
								Toast.makeText(activity, "您没有拍照图片",
										Toast.LENGTH_SHORT).show();
								return null;
							}
						}
						File picture = new File(SDCARDROOT + FOLDER_BASE
								+ FOLDER_SDCARD_IMAGE + FILENAME);
						if (!picture.exists()) { // 文件是否存在
							imguri = null;
							Toast.makeText(activity, "您没有选择拍照图片",
									Toast.LENGTH_SHORT).show();
							return null;
						} else {
							imguri = Uri.fromFile(picture);
							filename = FILENAME;
						}
					} else {
						File picture = new File(systemDataPath + FILENAME);
						if (!picture.exists()) { // 文件是否存在
							imguri = null;
							Toast.makeText(activity, "您没有选择拍照图片",
									Toast.LENGTH_SHORT).show();
							return null;
						} else {
							imguri = Uri.fromFile(picture);
							filename = FILENAME;
						}
					}
				}

				// 调用相册后的照片
				if (requestCode == PHOTOZOOM) {
					if (data == null) {
						Toast.makeText(activity, "您没有选择相册图片",
								Toast.LENGTH_SHORT).show();
						return null;
					}

					imguri = data.getData(); // 内容的URI
					filename = imguri.getPath().substring(
							imguri.getPath().lastIndexOf("/") + 1);

					String lowerFileName = filename.toLowerCase(Locale.US);
					Log.i("imguri", imguri.toString());

					// The second test covers the first. A name without jpeg, such as 42, falls
					// back to FILENAME. The output path below always uses FILENAME either way.
					if (lowerFileName.contains(".jpeg")
							|| lowerFileName.contains("jpeg")) {
					} else {
						filename = FILENAME;
					}
				}

				// 开始处理图片
				Bitmap bitmap = null;

				// Stays null on every failure path, including any exception below.
				HashMap<String, Object> fileMap = null;

				if (imguri == null) // 判断是否成功获得图片
				{
					Toast.makeText(activity, "您没有选择图片", Toast.LENGTH_SHORT)
							.show();
					return fileMap;
				}

				// 相册进来的和拍照进来的，进行消减
				// 同时加入文件的生成
				try {
					ContentResolver resolver = activity.getContentResolver();
					File file;
					// 获得图片的二进制数组
					// resolver.openInputStream()这个方法的参数应该是拍照后保存图片的源地址的URI
					byte[] mContent = readStream(resolver.openInputStream(Uri
							.parse(imguri.toString())));

					// 实例化BitmapFactory.Options.
					BitmapFactory.Options options = new BitmapFactory.Options();

					// inJustDecodeBounds设为ture时，bitmap就不生成，但是可以读文件大小
					options.inJustDecodeBounds = true;

					// 读图片大小
					BitmapFactory.decodeByteArray(mContent, 0,
							mContent.length, options);
					// The first decode only fills outWidth and outHeight; this second pass makes
					// the real bitmap.
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;// 显示质量，
																		// RGB_565更差
					float be = options.outWidth / 320.0f;// 按宽度320缩小图片

					// Target width is 320. A 1000 px wide image gives be 3.125, while a 400 px one
					// gives 1.25, which is below 1.4 and becomes 1. Images up to about 448 px wide
					// therefore keep their full size.
					if (be < 1.4)
						be = 1.0f;

					// The cast truncates, so 2.9 becomes a sample size of 2.
					options.inSampleSize = (int) be;
					bitmap = BitmapFactory.decodeByteArray(mContent, 0,
							mContent.length, options);// 显示图片
					bitmap = compressImage(bitmap);

					// The file is written from the decoded bitmap at quality 100, so its size is
					// not the one compressImage measured.
					if (!isSDCardAvailable()) { // 表明没有sdcard
						uploadImgPath = systemDataPath + FILENAME;
						file = new File(uploadImgPath);
						// createNewFile returns false if the file exists; the FileOutputStream
						// truncates it anyway.
						file.createNewFile();
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));

						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					} else {
						uploadImgPath = SDCARDROOT + FOLDER_BASE
								+ FOLDER_SDCARD_IMAGE + FILENAME;
						file = new File(uploadImgPath);
						file.createNewFile();
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));

						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					}
					// 旋转图片
					if (bitmap != null) {
						// EXIF is read from the file just written. Only the returned bitmap is
						// rotated; the file keeps its pixels.
						bitmap = postRotateBitmap(uploadImgPath, bitmap);
						if (imageView != null) {
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(bitmap);
							// Cleared so a later result is not shown here unless a view is passed
							// again.
							imageView = null;
						}
						// The map keys are filePath (String), file (File) and bitmap (Bitmap).
						fileMap = new HashMap<String, Object>();
						fileMap.put("filePath", uploadImgPath);
						fileMap.put("file", file);
						fileMap.put("bitmap", bitmap);
					}
				} catch (Exception e) {
					// Every exception is only logged, and the method returns null.
					BaseLog.i("Exception e", e.toString());
				}
				return fileMap;
			}
		};
	}

	/**
	 * Starts at quality 100. While the output is 101 KB or more, it retries at 81, 71, … 11, 1 and
	 * stops once quality drops to zero or below, even if the output is still too large.
	 */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int quality = 81;
		// Integer division: 103,000 bytes gives 100 and stops the loop, while 104,000 bytes gives
		// 101 and compresses again.
		while (quality > 0 && baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一个新位图覆盖之上
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;// 压缩比每次循环都减10
		}
		// Decoding the JPEG bytes back means the returned bitmap carries the compression loss.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	public boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 读取图片的二进制流文件
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	private void CreatFile() {
		File file = new File(SDCARDROOT + FOLDER_BASE + FOLDER_SDCARD_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		}
	}
 
	// 旋转图片
	public Bitmap postRotateBitmap(String picUri, Bitmap photoViewBitmap) {
		// An angle of 0 returns the same bitmap object; any other angle makes a new filtered
		// bitmap.
		int angle = getExifOrientation(picUri);// 返回被旋转角度
		Log.i("picUri", "路径为->" + picUri + "旋转的角度->" + angle);
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			photoViewBitmap = Bitmap.createBitmap(photoViewBitmap, 0, 0,
					photoViewBitmap.getWidth(), photoViewBitmap.getHeight(),
					matrix, true);
		}
		return photoViewBitmap;
	}

	private int getExifOrientation(String filepath) {
		// Returns the degrees in clockwise.
		// Values are 0, 90, 180, 270.
		int degree = 0;
		ExifInterface exif = null;

		// If the EXIF cannot be read, the method logs and returns 0.
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			// A missing tag (-1), normal orientation and the mirrored values all leave the degree
			// at 0.
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
				}
			}
		}
		return degree;
	}

	/**
	 * The implementation returns the file map, or null when no image was obtained.
	 */
	public interface ResultCallback {
		public HashMap<String, Object> getResult(int requestCode, int resultCode, Intent data);
	}
}
