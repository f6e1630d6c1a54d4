/*
 * Runs an Android screen for composing and publishing a listing, either offering an item or asking
 * for one, with up to three pictures. As the user edits, each text field and spinner position is
 * saved as an AppContext property under a "two_pup_temp_" key, and initView reads those keys back,
 * so an unfinished draft reappears when the screen is reopened. Pictures come from the gallery or
 * the camera: onActivityResult decodes a small preview and writes a compressed "thumb_" copy on a
 * worker thread, stores its path, and then passes the preview to a main-thread Handler that fills
 * the slot named by imgindex. Publishing checks the fields, requires a login, builds a Two, sends
 * it through AppContext.pubTwo on a background thread, and clears every draft key only when the
 * server reports success.
 */
package com.work.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.work.app.AppContext;
import com.work.app.AppException;
import com.work.app.R;
import com.work.app.bean.Result;
import com.work.app.bean.Two;
import com.work.app.bean.User;
import com.work.app.common.FileUtils;
import com.work.app.common.ImageUtils;
import com.work.app.common.MediaUtils;
import com.work.app.common.StringUtils;
import com.work.app.common.UIHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//发布闲置信息界面
public class QuestionPub extends SeatActivity {

    /**
     * Used by several listeners to hide the soft keyboard before a dialog opens or a request
     * starts, so the keyboard does not cover it.
     */
    private InputMethodManager imm;
    private ImageView mBack;
    private Button mPublish;
    /**
     * The three preview slots. initView tags them "1" to "3", and the long-press listener reads
     * that tag to know which slot to clear.
     */
    private ImageView img1, img2, img3;
    /**
     * Opens the album/camera chooser. It is disabled when the third slot fills or when the request
     * mode is picked, and re-enabled after a deletion.
     */
    private Button addimg;
    private RadioGroup zrorqg;
    private RadioButton zr, qg;
    private EditText title;
    private EditText price;
    private EditText linkman;
    private EditText phone;
    private EditText sphone;
    private EditText content;
    private Spinner catalog;
    private Spinner newold;

    /**
     * Absolute path of the full-size picture being processed. For the camera it is set before the
     * capture starts, because the camera result carries no path and onActivityResult reads this
     * field instead.
     */
    private String theLarge;
    /**
     * Path of the compressed copy that is actually uploaded; it is also what gets stored under the
     * "two_pup_temp_imgN" key.
     */
    private String theThumbnail;

    /**
     * Built fresh on each publish click and read by the background upload thread.
     */
    private Two two;

    private ProgressDialog mProgress;
    /**
     * Files attached on publish, one per slot. A null means the slot is empty.
     */
    private File imgFile1;
    private File imgFile2;
    private File imgFile3;

    /**
     * Set by the radio group and sent with the listing. Only value 1 attaches pictures on publish.
     */
    private int flag = 1;// 1 转让 2 求购
    /**
     * Slot (1 to 3) that the next chosen picture fills. The worker thread uses it to pick the
     * imgFile field and the property key, and the UI Handler uses it to pick the ImageView and
     * then advances it. At 3 it does not advance; the add button is disabled instead.
     */
    private int imgindex = 1;

    /**
     * The order of the two items matters: imageChooseItem treats index 0 as the album and index 1
     * as the camera.
     */
    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘

            CharSequence[] items = { getString(R.string.img_from_album),
                    getString(R.string.img_from_camera) };
            imageChooseItem(items);
        }
    };

    /**
     * Saves the spinner position, not its text, as a string, so initView can restore it with
     * StringUtils.toInt(..., 0).
     */
    private AdapterView.OnItemSelectedListener catalogSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            ((AppContext) getApplication()).setProperty(
                    "two_pup_temp_catalog", position + "");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Same position-saving scheme as the catalog spinner, under the "two_pup_temp_new" key.
     */
    private AdapterView.OnItemSelectedListener newSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            ((AppContext) getApplication()).setProperty(
                    "two_pup_temp_new", position + "");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Asks for confirmation on a long press, then empties the pressed slot and shifts any later
     * pictures down so the filled slots stay contiguous from slot 1.
     */
    private View.OnLongClickListener imageLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
            new AlertDialog.Builder(v.getContext())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(getString(R.string.delete_image))
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // The tag is the string set in initView. Exactly one of the
                                    // three equals tests below matches, because index does not
                                    // change.
                                    String index = (String) v.getTag();
                                    // Trace with all three slots filled: clearing slot 1 sets
                                    // imgindex to 1; slot 2's stored path then moves into slot 1
                                    // and imgindex becomes 2; slot 3 then moves into slot 2 and
                                    // imgindex becomes 3. The result is slots 1 and 2 filled, with
                                    // the next pick going to slot 3.
                                    if (index.equals("1")) {
                                        imgFile1 = null;
                                        img1.setVisibility(View.GONE);
                                        imgindex = 1;
                                        ((AppContext) getApplication())
                                                .removeProperty("two_pup_temp_img1");

                                        if (imgFile2 != null) {
                                            // The path comes from the saved property rather than
                                            // from imgFile2, so the file is re-decoded and the
                                            // property keys are renamed to match the new slot
                                            // positions.
                                            String imgpath = ((AppContext) getApplication())
                                                    .getProperty("two_pup_temp_img2");
                                            if (!StringUtils
                                                    .isEmpty(imgpath)) {
                                                Bitmap bm = ImageUtils
                                                        .loadImgThumbnail(
                                                                imgpath,
                                                                100,
                                                                100);
                                                if (bm != null) {
                                                    imgFile1 = new File(
                                                            imgpath);
                                                    img1.setImageBitmap(bm);
                                                    img1.setVisibility(View.VISIBLE);

                                                    imgFile2 = null;
                                                    img2.setVisibility(View.GONE);

                                                    ((AppContext) getApplication())
                                                            .setProperty(
                                                                    "two_pup_temp_img1",
                                                                    imgpath);
                                                    ((AppContext) getApplication())
                                                            .removeProperty("two_pup_temp_img2");
                                                }
                                            }
                                            imgindex = 2;
                                        }
                                        // This runs after the slot-2 shift above, so it moves slot
                                        // 3 into the slot-2 position that shift just emptied.
                                        if (imgFile3 != null) {
                                            String imgpath = ((AppContext) getApplication())
                                                    .getProperty("two_pup_temp_img3");
                                            if (!StringUtils
                                                    .isEmpty(imgpath)) {
                                                Bitmap bm = ImageUtils
                                                        .loadImgThumbnail(
                                                                imgpath,
                                                                100,
                                                                100);
                                                if (bm != null) {
                                                    imgFile2 = new File(
                                                            imgpath);
                                                    img2.setImageBitmap(bm);
                                                    img2.setVisibility(View.VISIBLE);

                                                    imgFile3 = null;
                                                    img3.setVisibility(View.GONE);

                                                    ((AppContext) getApplication())
                                                            .setProperty(
                                                                    "two_pup_temp_img2",
                                                                    imgpath);
                                                    ((AppContext) getApplication())
                                                            .removeProperty("two_pup_temp_img3");
                                                }
                                            }
                                            imgindex = 3;
                                        }
                                        // At least one slot is now free, so picking is allowed
                                        // again.
                                        addimg.setEnabled(true);
                                    }
                                    // Removing slot 2 only requires slot 3 to move down. imgindex
                                    // is set to 2 first, so it stays at 2 if there is nothing to
                                    // shift.
                                    if (index.equals("2")) {
                                        imgFile2 = null;
                                        img2.setVisibility(View.GONE);
                                        ((AppContext) getApplication())
                                                .removeProperty("two_pup_temp_img2");
                                        imgindex = 2;

                                        if (imgFile3 != null) {
                                            String imgpath = ((AppContext) getApplication())
                                                    .getProperty("two_pup_temp_img3");
                                            if (!StringUtils
                                                    .isEmpty(imgpath)) {
                                                Bitmap bm = ImageUtils
                                                        .loadImgThumbnail(
                                                                imgpath,
                                                                100,
                                                                100);
                                                if (bm != null) {
                                                    imgFile2 = new File(
                                                            imgpath);
                                                    img2.setImageBitmap(bm);
                                                    img2.setVisibility(View.VISIBLE);

                                                    imgFile3 = null;
                                                    img3.setVisibility(View.GONE);

                                                    ((AppContext) getApplication())
                                                            .setProperty(
                                                                    "two_pup_temp_img2",
                                                                    imgpath);
                                                    ((AppContext) getApplication())
                                                            .removeProperty("two_pup_temp_img3");
                                                }
                                            }
                                            imgindex = 3;
                                        }
                                        addimg.setEnabled(true);
                                    }
                                    // The last slot has nothing after it to shift. imgindex 3
                                    // makes the next picture refill this same slot.
                                    if (index.equals("3")) {
                                        imgFile3 = null;
                                        img3.setVisibility(View.GONE);
                                        ((AppContext) getApplication())
                                                .removeProperty("two_pup_temp_img3");
                                        addimg.setEnabled(true);
                                        imgindex = 3;
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancle,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 点击"取消"按钮之后关闭对话框
                                    dialog.dismiss();
                                }
                            }).create().show();
            return true;
        }
    };

    /**
     * Validates the form, then publishes. Checks run in order (title, price, contact, at least one
     * number, then number formats), and the first failure shows a toast and returns without
     * sending anything.
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘

            // 获取标题
            final String stitle = title.getText().toString();
            if (StringUtils.isEmpty(stitle)) {
                UIHelper.ToastMessage(v.getContext(), "请输入标题");
                return;
            }

            // 获取价格
            String sprice = price.getText().toString();
            if (StringUtils.isEmpty(sprice)) {
                UIHelper.ToastMessage(v.getContext(), "请输入价格");
                return;
            }

            // 获取联系人
            final String slinkman = linkman.getText().toString();
            if (StringUtils.isEmpty(slinkman)) {
                UIHelper.ToastMessage(v.getContext(), "请输入联系人");
                return;
            }

            // 获取手机
            final String nphone = phone.getText().toString();
            String nsphone = sphone.getText().toString();
            // Either number may be left blank, but not both. A number that is given must pass its
            // own format check below.
            if (StringUtils.isEmpty(nphone) && StringUtils.isEmpty(nsphone)) {
                UIHelper.ToastMessage(v.getContext(),
                        "手机号和短号必须输入一个");
                return;
            }

            // 匹配手机
            if (!StringUtils.isEmpty(nphone)) {
                if (!StringUtils.isPhone(nphone)) {
                    UIHelper.ToastMessage(v.getContext(), "手机号错误");
                    return;
                }
            }

            // 匹配短号
            if (!StringUtils.isEmpty(nsphone)) {
                if (!StringUtils.isSphone(nsphone)) {
                    UIHelper.ToastMessage(v.getContext(), "短号错误");
                    return;
                }
            }

            // 发布用户信息之前先判断是否登录
            final AppContext ac = (AppContext) getApplication();
            // When the user is not logged in, only the login dialog is shown. The draft properties
            // remain, so the form can be resubmitted afterwards.
            if (!ac.isLogin()) {
                UIHelper.showLoginDialog(QuestionPub.this);
                return;
            } else {
                // The last two arguments make the dialog indeterminate and cancelable. The Handler
                // below dismisses it whichever way the request ends.
                mProgress = ProgressDialog
                        .show(v.getContext(), null, "发布中···", true, true);

                // 创建新的闲置信息
                two = new Two();

                // Only the uid is filled in, which identifies the poster to pubTwo.
                User user = new User();
                user.setUid(ac.getLoginUid());
                two.setUser(user);
                two.setTitle(stitle);
                two.setFlag(flag);
                two.setLinkman(slinkman);
                // The mobile number is set even when empty, while the short number is set only
                // when it is non-blank.
                two.setPhone(nphone);
                if (!StringUtils.isEmptyOrNull(sphone.getText().toString())) {
                    two.setSphone(sphone.getText().toString());
                }
                // A purely numeric price gets the currency character appended, e.g. "50" is sent
                // as "50元". Input that StringUtils.isNumeric rejects is sent as typed.
                if (StringUtils.isNumeric(sprice)) {
                    sprice += "元";
                }
                two.setPrice(sprice);
                // The spinners send their item text, whereas the draft properties store their
                // positions.
                two.setType(catalog.getSelectedItem().toString());
                two.setNewold(newold.getSelectedItem().toString());
                two.setDeclare(content.getText().toString());
                // Pictures go into the array Two exposes, by slot position, and only in offer mode
                // (flag 1). In request mode, any pictures already chosen stay on screen but are
                // not sent.
                if (flag == 1 && imgFile1 != null) {
                    two.getImageFiles()[0] = imgFile1;
                }
                if (flag == 1 && imgFile2 != null) {
                    two.getImageFiles()[1] = imgFile2;
                }
                if (flag == 1 && imgFile3 != null) {
                    two.getImageFiles()[2] = imgFile3;
                }

                // Created on the UI thread, so handleMessage runs there. what 1 carries a Result,
                // and any other value carries the AppException thrown by pubTwo.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 关闭发布progress
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        // 判断发表结果
                        if (msg.what == 1) {
                            Result res = (Result) msg.obj;
                            // 提示信息
                            UIHelper.ToastMessage(
                                    QuestionPub.this, res.getErrorMessage());
                            // The server message is toasted either way. Only a successful result
                            // clears the draft and closes the screen; on failure the form and the
                            // draft stay for a retry.
                            if (res.OK()) {
                                if (res.getNotice() != null) {
                                    // 发送通知广播
                                    UIHelper.sendBroadCast(QuestionPub.this,
                                            res.getNotice());
                                }
                                // 清空之前保存的所有临时数据
                                ac.removeProperty(
                                        "two_pup_temp_img3",
                                        "two_pup_temp_img2",
                                        "two_pup_temp_img1",
                                        "two_pup_temp_title",
                                        "two_pup_temp_price",
                                        "two_pup_temp_linkman",
                                        "two_pup_temp_phone",
                                        "two_pup_temp_sphone",
                                        "two_pup_temp_content",
                                        "two_pup_temp_catalog",
                                        "two_pup_temp_new");
                                // 关闭当前窗口
                                finish();
                            }
                        } else {
                            ((AppException) msg.obj)
                                    .makeToast(QuestionPub.this);
                        }
                    }
                };
                // The network call runs off the UI thread. Its result or exception is always
                // posted back through the handler, so the progress dialog is dismissed in both
                // cases.
                new Thread() {
                    public void run() {
                        Message msg = new Message();
                        try {
                            Result res = ac.pubTwo(two);
                            msg.what = 1;
                            msg.obj = res;
                        } catch (AppException e) {
                            e.printStackTrace();
                            msg.what = -1;
                            msg.obj = e;
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        }
    };

    /**
     * Opens the source chooser. The request codes passed to startActivityForResult (0 for album, 1
     * for camera) select the branch taken in onActivityResult.
     */
    public void imageChooseItem(CharSequence[] items) {
        AlertDialog imageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ui_insert_image)
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // 判断是否是从相册选择
                        if (item == 0) {
                            Intent intent = new Intent(
                                    Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(intent,
                                            "选择图片"), 0);
                        } else if (item == 1) {
                            // 判断存储卡是否可用，存储照片文件
                            String savePath = "";
                            // The camera needs mounted external storage. Otherwise savePath stays
                            // empty, and the toast below aborts before any capture starts.
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                savePath = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/work/Camera/";
                                File savedir = new File(savePath);
                                if (!savedir.exists()) {
                                    savedir.mkdirs();
                                }
                            }
                            if (StringUtils.isEmpty(savePath)) {
                                UIHelper.ToastMessage(QuestionPub.this,
                                        "无法保存照片，请检查SD卡是否挂载");
                                return;
                            }
                            // 拍照获取的图片保存到指定路径
                            String timeStamp = new SimpleDateFormat(
                                    "yyyyMMddHHmmss").format(new Date());
                            String fileName = "work_" + timeStamp + ".jpg"; // 照片命名
                            File out = new File(savePath, fileName);
                            Uri uri = Uri.fromFile(out);
                            // 该照片的绝对路径
                            theLarge = savePath + fileName;

                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera app save the full-size photo to the
                            // file created above.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 1);
                        }
                    }
                }).create();
        imageDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        // A cancelled pick or capture leaves every slot and field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Receives the preview bitmap on the UI thread and places it in the current slot. It
        // advances imgindex for slots 1 and 2, and disables the add button after slot 3.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        if (imgindex == 1) {
                            img1.setImageBitmap((Bitmap) msg.obj);
                            img1.setVisibility(View.VISIBLE);
                            imgindex = 2;
                        } else if (imgindex == 2) {
                            img2.setImageBitmap((Bitmap) msg.obj);
                            img2.setVisibility(View.VISIBLE);
                            imgindex = 3;
                        } else if (imgindex == 3) {
                            img3.setImageBitmap((Bitmap) msg.obj);
                            img3.setVisibility(View.VISIBLE);
                            addimg.setEnabled(false);
                        }
                    }
                }
            }
        };

        // Decoding and compressing run on a worker thread. Every early return leaves the slots
        // unchanged, because no message is sent.
        new Thread() {
            @Override
            public void run() {
                Bitmap imgBitmap = null;
                // Album result: the absolute path is resolved first with the non-standard-Uri
                // helper, and only if that yields nothing is it looked up as a standard media Uri.
                if (requestCode == 0) {// 相册
                    if (data == null) {
                        return;
                    }

                    // 获取图片的绝对路径
                    Uri thisUri = data.getData();
                    String thePath = ImageUtils
                            .getAbsolutePathFromNoStandardUri(thisUri);

                    // 如果是标准Uri
                    if (StringUtils.isEmpty(thePath)) {
                        theLarge = ImageUtils.getAbsoluteImagePath(
                                QuestionPub.this, thisUri);
                    } else {
                        theLarge = thePath;
                    }
                    String imagePath = theLarge;
                    // 判断是否是图片
                    if (!"photo".equals(MediaUtils.getContentType(
                            FileUtils.getFileFormat(imagePath)))) {
                        // 提示只能在主线程中显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QuestionPub.this,
                                        getString(R.string.choose_image),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // When AppContext.isMethodsCompat allows ECLAIR_MR1, the system's micro
                    // thumbnail is looked up by file name first. If that fails, a 100x100 preview
                    // is decoded from the file itself.
                    if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.ECLAIR_MR1)) {
                        String thumbPath = FileUtils.getFileName(theLarge);
                        imgBitmap = ImageUtils.loadImgThumbnail(
                                QuestionPub.this, thumbPath,
                                MediaStore.Images.Thumbnails.MICRO_KIND);
                    }
                    // 判断获取图片
                    if (imgBitmap == null && !StringUtils.isEmpty(theLarge)) {
                        imgBitmap = ImageUtils.loadImgThumbnail(theLarge, 100,
                                100);
                    }
                } else if (requestCode == 1) {// 相机
                    // Camera result: the preview is decoded from the path recorded in
                    // imageChooseItem before the capture started.
                    if (!StringUtils.isEmpty(theLarge)) {
                        imgBitmap = ImageUtils.loadImgThumbnail(theLarge, 100,
                                100);
                    }
                }

                // Without a preview bitmap nothing is stored, so a picture that cannot be decoded
                // never occupies a slot.
                if (imgBitmap != null) {
                    String savePath = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/work/Camera/";
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }

                    // Example: theLarge ".../work/Camera/work_X.jpg" gives largeFileName
                    // "work_X.jpg". A picture whose own name starts with "thumb_" and already sits
                    // in this folder is used as is.
                    String largeFileName = FileUtils.getFileName(theLarge);
                    String largeFilePath = savePath + largeFileName;
                    // 判断是否已压缩过,如果已经压缩过则直接使用
                    if (largeFileName.startsWith("thumb_")
                            && new File(largeFilePath).exists()) {
                        theThumbnail = largeFilePath;
                        if (imgindex == 1) {
                            imgFile1 = new File(theThumbnail);
                        } else if (imgindex == 2) {
                            imgFile2 = new File(theThumbnail);
                        } else if (imgindex == 3) {
                            imgFile3 = new File(theThumbnail);
                        }
                    } else {
                        // 生成上传的800宽度图片名称
                        String thumbFileName = "thumb_" + largeFileName;
                        theThumbnail = savePath + thumbFileName;
                        // 判断是否已存在缩略图
                        if (new File(theThumbnail).exists()) {
                            if (imgindex == 1) {
                                imgFile1 = new File(theThumbnail);
                            } else if (imgindex == 2) {
                                imgFile2 = new File(theThumbnail);
                            } else if (imgindex == 3) {
                                imgFile3 = new File(theThumbnail);
                            }
                        } else {
                            try {
                                // 压缩上传的图片
                                ImageUtils.createImageThumbnail(QuestionPub.this,
                                        theLarge, theThumbnail, 800, 80);
                                if (imgindex == 1) {
                                    imgFile1 = new File(theThumbnail);
                                } else if (imgindex == 2) {
                                    imgFile2 = new File(theThumbnail);
                                } else if (imgindex == 3) {
                                    imgFile3 = new File(theThumbnail);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(QuestionPub.this, "图片压缩失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                        }
                    }
                    ((AppContext) getApplication()).setProperty(
                            "two_pup_temp_img" + imgindex, theThumbnail);
                    // Hands the preview to the UI Handler, which reads imgindex again to choose
                    // the ImageView.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = imgBitmap;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        this.setContentView(R.layout.question_pub);
        this.initView();
    }

    private void initView() {
        // Wires every control, then restores the draft saved in AppContext properties: pictures
        // first, then the text fields and spinner positions.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mBack = (ImageView) findViewById(R.id.two_pub_back);
        mPublish = (Button) findViewById(R.id.two_pub_publish);

        img1 = (ImageView) findViewById(R.id.two_pup_img1);
        img2 = (ImageView) findViewById(R.id.two_pup_img2);
        img3 = (ImageView) findViewById(R.id.two_pup_img3);
        addimg = (Button) findViewById(R.id.two_pup_addimg);
        zrorqg = (RadioGroup)findViewById(R.id.two_pup_zrorqg);
        zr = (RadioButton)findViewById(R.id.two_pup_zr);
        qg = (RadioButton)findViewById(R.id.two_pup_qg);
        title = (EditText) findViewById(R.id.two_pub_title);
        price = (EditText) findViewById(R.id.two_pub_price);
        linkman = (EditText) findViewById(R.id.two_pub_linkman);
        phone = (EditText) findViewById(R.id.two_pub_phone);
        sphone = (EditText) findViewById(R.id.two_pub_sphone);
        // 限制输入类型为电话号码
        phone.setInputType(3);
        sphone.setInputType(3);
        content = (EditText) findViewById(R.id.two_pub_content);
        catalog = (Spinner) findViewById(R.id.two_pub_catalog);
        newold = (Spinner) findViewById(R.id.two_pub_new);

        addimg.setOnClickListener(pickClickListener);

        // These tags are the only way the shared long-press listener tells the three slots apart.
        img1.setTag("1");
        img1.setOnLongClickListener(imageLongClickListener);
        img2.setTag("2");
        img2.setOnLongClickListener(imageLongClickListener);
        img3.setTag("3");
        img3.setOnLongClickListener(imageLongClickListener);

        // Choosing the offer option sets flag 1 and re-enables picking unless slot 3 is filled.
        // Choosing the request option sets flag 2 and disables picking. Existing pictures are left
        // in place in both cases.
        zrorqg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                if (rb == zr) {
                    flag = 1;
                    addimg.setEnabled(imgFile3 == null);
                } else if (rb == qg) {
                    flag = 2;
                    addimg.setEnabled(false);
                }
            }
        });
        mBack.setOnClickListener(UIHelper.finish(this));
        mPublish.setOnClickListener(publishClickListener);
        catalog.setOnItemSelectedListener(catalogSelectedListener);
        newold.setOnItemSelectedListener(newSelectedListener);

        // Each watcher saves its field under a draft key, and the publish handler removes these
        // same keys after a successful publish.
        title.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_title"));
        price.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_price"));
        linkman.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_linkman"));
        phone.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_phone"));
        sphone.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_sphone"));
        content.addTextChangedListener(UIHelper.getTextWatcher(this,
                "two_pup_temp_content"));

        // Refills slots 1 to 3 from their saved paths, skipping empty keys and files that no
        // longer decode. Example: only img1 and img2 saved gives imgindex 3 with the add button
        // still enabled.
        for (int i = 0; i < 3; i++) {
            String imgpath = ((AppContext) getApplication())
                    .getProperty("two_pup_temp_img" + (i + 1));
            if (StringUtils.isEmpty(imgpath)) {
                continue;
            }
            Bitmap bm = ImageUtils.loadImgThumbnail(imgpath, 100, 100);
            if (bm != null) {
                if (i == 0) {
                    imgFile1 = new File(imgpath);
                    img1.setImageBitmap(bm);
                    img1.setVisibility(View.VISIBLE);
                    imgindex = 2;
                } else if (i == 1) {
                    imgFile2 = new File(imgpath);
                    img2.setImageBitmap(bm);
                    img2.setVisibility(View.VISIBLE);
                    imgindex = 3;
                } else if (i == 2) {
                    imgFile3 = new File(imgpath);
                    img3.setImageBitmap(bm);
                    img3.setVisibility(View.VISIBLE);
                    addimg.setEnabled(false);
                }
            }
        }

        // 显示临时编辑内容
        UIHelper.showTempEditContent(this, title,
                "two_pup_temp_title");
        UIHelper.showTempEditContent(this, price,
                "two_pup_temp_price");
        UIHelper.showTempEditContent(this, linkman,
                "two_pup_temp_linkman");
        UIHelper.showTempEditContent(this, phone,
                "two_pup_temp_phone");
        UIHelper.showTempEditContent(this, sphone,
                "two_pup_temp_sphone");
        UIHelper.showTempEditContent(this, content,
                "two_pup_temp_content");
        // A missing or unparsable saved position falls back to 0, the first spinner item.
        String scatalog = ((AppContext) getApplication())
                .getProperty("two_pup_temp_catalog");
        catalog.setSelection(StringUtils.toInt(scatalog, 0));
        String snewold = ((AppContext) getApplication())
                .getProperty("two_pup_temp_new");
        newold.setSelection(StringUtils.toInt(snewold, 0));
    }
}
