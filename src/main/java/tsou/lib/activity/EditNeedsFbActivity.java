/*
 * Shows a listing form (title, content, phone, address and an optional picture) and posts it to
 * the server's Needs_Add action. onCreate picks the layout by chid, prepares a file URI for
 * pictures, then initData reads the intent extras and initView wires the buttons. A report tap
 * checks login, copies the fields, validates them in checkInformation and runs NetUse in the
 * background. A picture goes from getSDcardImage (camera or gallery) through cropImageUri to
 * onActivityResult, which turns it into bmpImg. The fields type, bmpImg and the copied texts are
 * shared state that NetUse reads when it posts.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;

public class EditNeedsFbActivity extends TsouProtocolActivity implements View.OnClickListener{
	private EditText titleE, contentE, lxrE, addressE;
	private Button btnReport, btnQgxx, btnGyxx;
	private String title, content, address, contact;
	private LinearLayout llHeader;
	public static int TASK_BBSREPORT = 0;
	private ImageView mChoosePic;
	private Bitmap photo;
	/**
	 * type is sent as obj.type: "1" by default, set to "1" or "2" by the two toggle buttons, or
	 * taken from ExtraTypeID in initData.
	 */
	private String type = "1", mType, mTypeID, mChid;
	public static int TASK_FEEDBACK = 1;
	/**
	 * Both the camera and the crop write to this file, and it survives recreation through
	 * onSaveInstanceState.
	 */
	private Uri imageFilePath;
	/**
	 * bmpImg stays null until a crop succeeds; then it holds the comma-joined PNG bytes, or
	 * "0.gif" if the cropped file could not be decoded.
	 */
	private String imagePath, bmpImg = null;

	private ImageView mChooseImageView;
	/**
	 * Distinct request codes let onActivityResult tell the camera, gallery and crop results apart.
	 */
	private final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private final int MEDIA_IMAGE_REQUEST_CODE = 203948;
	private final int MEDIA_CROP_REQUEST_CODE = 203947;
	
	/**
	 * Scales a size from a 640-wide design to the screen width with integer division, e.g. sWidth
	 * 1080 and value 520 give 561600 / 640 = 877.
	 */
	private int lengthConvert(int value) {
        return StaticConstant.sWidth * value / 640;
    }

    /**
     * Non-positive sizes pass through unscaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep
     * their meaning.
     */
    private void setParams(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w > 0 ? lengthConvert(w) : w;
        params.height = h > 0 ? lengthConvert(h) : h;
        view.setLayoutParams(params);
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// chid is read here before initData because the layout choice depends on it; initData
		// reads it again.
		mChid = getIntent().getStringExtra("ExtraChid");
		mChid = mChid == null ? "" : mChid;
		if (HelpClass.isEqual(mChid, "101127")) {
			setContentView(R.layout.needsfb_new);
		} else {
			setContentView(R.layout.needsfb);
		}
		// On recreation the saved URI is reused, so a pending camera or crop result is read from
		// the same file it was written to.
		if (savedInstanceState != null) {
			imageFilePath = savedInstanceState.getParcelable("imageFilePath");
		} else {
			// When external storage is not mounted, imageFilePath stays null.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				imagePath = Environment.getExternalStorageDirectory().getPath() + "/test/" + "img.jpg";
				File imageFile = new File(imagePath);
				// The parent directory is created so that the camera and crop activities can write
				// img.jpg.
				if (!imageFile.exists()) {
					File imageDir = imageFile.getParentFile();
					imageDir.mkdirs();
				}
				imageFilePath = Uri.fromFile(imageFile);
			}
		}
		// For this app id the report button is resized to 520 by 86 design units.
		if (TsouConfig.APP_CID == "2477"){
			setParams(findViewById(R.id.btn_report), 520, 86);
		}
		
		initData();
		initView();
	}
	
	/**
	 * Only imageFilePath is saved; the other fields are rebuilt from the intent and the layout.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageFilePath", imageFilePath);
	}
	
	private void initData() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("ExtraType");
		mTypeID= intent.getStringExtra("ExtraTypeID");
		mChid = intent.getStringExtra("ExtraChid");
		mType = mType == null ? "" : mType;
		mTypeID = mTypeID == null ? "" : mTypeID;
		mChid = mChid == null ? "" : mChid;

		// With NEEDS_SEPARATE the header with the toggle buttons is hidden, so type comes from
		// ExtraTypeID (default "1"); ID_2501 then forces "1" in either mode.
		if (TsouConfig.NEEDS_SEPARATE)
			type = mTypeID.equals("") ? "1" : mTypeID;
		if (mTypeID.equals(TypeConstant.ID_2501))
			type = "1";
	
	}
		
	public void initView(){
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		if(TsouConfig.NEEDS_SEPARATE){
			llHeader.setVisibility(View.GONE);
		}else{
			llHeader.setVisibility(View.VISIBLE);
		}
		btnReport = (Button)findViewById(R.id.btn_report);
		btnReport.setOnClickListener(this);
		btnQgxx = (Button)findViewById(R.id.btn_qg);
		btnQgxx.setOnClickListener(this);
		btnGyxx = (Button)findViewById(R.id.btn_gy);
		btnGyxx.setOnClickListener(this);
		titleE = (EditText) findViewById(R.id.bbs_report_titleET);
		contentE = (EditText) findViewById(R.id.bbs_report_cotentET);
		lxrE = (EditText) findViewById(R.id.bbs_report_contactET);
		addressE = (EditText) findViewById(R.id.bbs_report_addressET);
		// The starting highlight marks btn_gy as selected, matching the default type "1".
		btnGyxx.setBackgroundResource(R.drawable.bt_week_h);
		btnQgxx.setBackgroundResource(R.drawable.bt_week_b);
		btnGyxx.setTextColor(Color.BLACK);
		btnQgxx.setTextColor(0xff666666);
		mChoosePic = (ImageView)findViewById(R.id.bbs_report_check);
		mChoosePic.setOnClickListener(this);
		mChooseImageView = (ImageView) findViewById(R.id.bbs_choose_img);
		mChooseImageView.setOnClickListener(this);
	}
	/**
	 * Switching type clears title, content and phone through clearEdit; the address is kept.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.btn_gy){
			btnGyxx.setBackgroundResource(R.drawable.bt_week_h);
			btnQgxx.setBackgroundResource(R.drawable.bt_week_b);
			btnGyxx.setTextColor(Color.BLACK);
			btnQgxx.setTextColor(0xff666666);
			type = "1";
			clearEdit();
		} else if(v.getId() == R.id.btn_qg){
			btnQgxx.setBackgroundResource(R.drawable.bt_week_h);
			btnGyxx.setBackgroundResource(R.drawable.bt_week_b);
			btnQgxx.setTextColor(Color.BLACK);
			btnGyxx.setTextColor(0xff666666);
			clearEdit();
			type = "2";
		} else if(v.getId() == R.id.btn_report){
			// Without a login nothing is posted: LoadOrRegister opens with TASK_FINISH and the
			// user has to tap report again afterwards.
			if (!isUserLogin()) {
				Intent intent1 = new Intent();
				intent1.putExtra("Extra", LoadOrRegister.TASK_FINISH);
				intent1.setClass(this, LoadOrRegister.class);
				startActivity(intent1);
			} else {
				// The texts are copied into fields because doInBackground runs off the UI thread
				// and reads these fields, not the EditTexts.
				title = titleE.getText().toString();
				content = contentE.getText().toString();
				contact = lxrE.getText().toString();
				address = addressE.getText().toString();
				
				if (checkInformation()) {
					new NetUse().execute();
				}
			}
		} else if(v.getId() == R.id.bbs_report_check) {
			getSDcardImage();
		}
	}
	
	@SuppressLint("NewApi")
	private boolean checkInformation(){
		if(titleE.getText().toString().equals("")){
			titleE.requestFocus();
			titleE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "标题不得为空");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}else if(titleE.getText().toString().length() > 20){
			titleE.requestFocus();
			titleE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "标题长度不得多于20字");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		} else if(contentE.getText().toString().equals("")){
			contentE.requestFocus();
			contentE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "内容不得为空");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}else if(contentE.getText().toString().length() > 200){
			contentE.requestFocus();
			contentE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "内容长度不得多于200字");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}else if(lxrE.getText().toString().equals("")){
			lxrE.requestFocus();
			lxrE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "电话号码不得为空");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		} else if (lxrE.getText().toString().length() < 6) {
			lxrE.requestFocus();
			lxrE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "电话号码长度不得少于6位");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}else if(lxrE.getText().toString().length() > 13){
			lxrE.requestFocus();
			lxrE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "电话号码长度不得多于13位");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		} else if(addressE.getText().toString().equals("")){
			addressE.requestFocus();
			addressE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "地址不得为空");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		} else if (addressE.getText().toString().length() > 50) {
			addressE.requestFocus();
			addressE.setFocusable(true);
			DialogFragment myFragment = MyDialog.newInstance("提示！", "地址长度不得多于50字");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}else if(photo != null && photo.getByteCount()/1024 > 1000){
			DialogFragment myFragment = MyDialog.newInstance("提示！", "图片太大，请重新选择");
			myFragment.show(getFragmentManager(), "dialog");
			return false;
		}
		return true;
		
	}
	
	/**
	 * The address is left as it is.
	 */
	private void clearEdit(){
		titleE.setText("");
    	contentE.setText("");
    	lxrE.setText("");
	}
	
	/**
	 * Item 0 starts the camera writing into imageFilePath; item 1 opens the gallery picker.
	 */
	private void getSDcardImage() {
		String[] items = new String[] { getString(R.string.camera), getString(R.string.gallery) };
		new AlertDialog.Builder(this).setTitle(R.string.uppic).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
					startActivityForResult(intent, MEDIA_CAMERA_REQUEST_CODE);
				} else if (which == 1) {
					Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(getImageFromGalleryIntent, MEDIA_IMAGE_REQUEST_CODE);
				}
			}
		}).create().show();
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop writes its result to imageFilePath, the camera's file, so it is read back from
		// there rather than from the result intent. A cancelled camera or crop changes nothing.
		if (requestCode == MEDIA_CROP_REQUEST_CODE && resultCode == RESULT_OK) {
			photo = decodeUriAsBitmap(imageFilePath);
			if (photo != null) {
				mChoosePic.setImageBitmap(photo);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// The logo is uploaded as the PNG bytes joined by commas
				StringBuffer sb = new StringBuffer();
				byte[] ba = baos.toByteArray();
				for (int i = 0; i < ba.length; i++) {
					sb.append(ba[i]).append(",");
				}
				// Drops the trailing comma: signed bytes -119 and 80 become "-119,80".
				sb.deleteCharAt(sb.length() - 1);
				bmpImg = sb.toString();
			} else {
				bmpImg = "0.gif";
			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			if (data != null) {
				// The picked gallery item is only read: the crop writes to imageFilePath, so the
				// user's photo stays as it is.
				Uri picked = data.getData();
				// The crop output size depends on chid: 400x400 for this chid, 400x350 otherwise.
				if (HelpClass.isEqual(mChid, "101127")) {
					cropImageUri(picked, 400, 400, MEDIA_CROP_REQUEST_CODE);
				} else {
					cropImageUri(picked, 400, 350, MEDIA_CROP_REQUEST_CODE);
				}
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			if (HelpClass.isEqual(mChid, "101127")) {
				cropImageUri(imageFilePath, 400, 400, MEDIA_CROP_REQUEST_CODE);
			} else {
				cropImageUri(imageFilePath, 400, 350, MEDIA_CROP_REQUEST_CODE);
			}
		}
	}

	/**
	 * Decodes in two passes: the first pass, with inJustDecodeBounds, only fills outWidth and
	 * outHeight; the second decodes with the computed sample size. The PNG written to baos is
	 * discarded, so the return value is just the sampled bitmap, or null if the file cannot be
	 * decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Takes the larger of the two rounded ratios, so both sides end up near or below the limit; 1
	 * when the image already fits. For a 1920x2560 image against 480x800: widthRatio round(4.0) =
	 * 4 and heightRatio round(3.2) = 3, giving 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}

	/**
	 * inSampleSize 4 decodes at about a quarter of each side. Any Throwable, including
	 * OutOfMemoryError, is caught and gives null, which onActivityResult turns into "0.gif".
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}	

	@SuppressLint("NewApi")
	public Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}	

	/**
	 * The aspect ratio is 4:4 for two chid values and 4:3 otherwise; the result is saved as JPEG.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		if (HelpClass.isEqual(mChid, "101125", "101126")) {
			intent.putExtra("aspectY", 4);
		} else {
			intent.putExtra("aspectY", 3);
		}
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The crop output goes to imageFilePath, not to the URI it reads from. "return-data" false
		// means the result intent carries no bitmap, so onActivityResult has to decode that file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}	
	
	/**
	 * Shows a progress dialog that cannot be cancelled, posts the form, then closes the dialog and
	 * reports the server's answer.
	 */
	public class NetUse extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(EditNeedsFbActivity.this);
			pd.setMessage("正在发布中...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String reportCode = "";
			Protocol protocol = Protocol.getInstance(EditNeedsFbActivity.this);
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
				pairs.add(new BasicNameValuePair("obj.chid", mChid));
				pairs.add(new BasicNameValuePair("obj.type", type));
				// userId is expected to be set, since onClick only starts this task after
				// isUserLogin.
				pairs.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
				pairs.add(new BasicNameValuePair("obj.title", title));
				pairs.add(new BasicNameValuePair("obj.content", content));
				pairs.add(new BasicNameValuePair("obj.tel", contact));
				pairs.add(new BasicNameValuePair("obj.address", address));
				// bmpImg is still null here if no picture was cropped.
				pairs.add(new BasicNameValuePair("obj.logo", bmpImg));
				// Any exception leaves reportCode as "", which onPostExecute treats as a failure.
				reportCode = protocol.postRequestJsonData("Needs_Add", pairs);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return reportCode;
		}
		protected void onPostExecute(String result) {
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			// Only "1" counts as success: the activity returns RESULT_OK and finishes. "0" and
			// every other reply show the fail toast and keep the form open.
			if ("0".equals(result)) {
				EditNeedsFbActivity.this.mToastShow.show(R.string.fail);
			} else if ("1".equals(result)) {
				EditNeedsFbActivity.this.mToastShow.show(R.string.succeed);
				Intent intent = new Intent();
				EditNeedsFbActivity.this.setResult(RESULT_OK, intent);
				EditNeedsFbActivity.this.finish();
			} else {
				EditNeedsFbActivity.this.mToastShow.show(R.string.fail);
			}
		}
	}	
}
