/*
 * Collects a suggestion text and optional photos and posts them to the server as a multipart
 * request through ISuggestion.addSuggestion. Photos arrive through onActivityResult, either from
 * the camera path held in addBigImagePath or as a "photoPath" list from a picker. dealImage turns
 * each photo into a small copy and appends it to the static lists choosePicPath and bigPicPath,
 * which stay in step index for index. The adapter shows the small copies. onClick reads those
 * small copies back when it builds the upload, and cb handles the reply, including a retry that
 * resends the same encoded text and files.
 */
package com.callatro.jyoo.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.GridAdapter2;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ISuggestion;
import com.callatro.jyoo.utils.FileManage;
import com.callatro.jyoo.utils.ImageUtils;
import com.callatro.jyoo.views.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result.
     */
    public static final int TAKE_PHOTO = 0;// 拍照
    public static final int CHOSE_PHOTO = 1;// 相册选择照片
    /**
     * Read when a TAKE_PHOTO result arrives, so it must already hold the path the camera wrote to.
     */
    public static String addBigImagePath;// 添加的大图路径
    /**
     * Static, so the lists outlive any one instance; setData clears both so each new screen starts
     * empty.
     */
    public static List<String> choosePicPath = new ArrayList<String>();// 显示缩略图路径
    public static ArrayList<String> bigPicPath = new ArrayList<String>();// 显示大图路径
    private GridView imageGrid;
    private GridAdapter2 adapter;
    private FileManage fm;
    ISuggestion isuggestion;
    /**
     * An identity map, so several entries can share the part name "imageUrl" as long as each key
     * is a distinct String object.
     */
    IdentityHashMap<String, TypedFile> files;
    /**
     * Kept in a field so the retry in cb can resend the same text.
     */
    String encode;
    private EditText suggestion_title;
    private EditText suggestion_content;

    @Override
    public void setView() {
        setContentView(R.layout.activity_suggestion);
        isuggestion = RetrofitUtils.getRestAdapterInstance(this).create(
                ISuggestion.class);
    }

    @Override
    public void setData() {
        super.setData();
        fm = new FileManage(this);
        choosePicPath.clear();
        bigPicPath.clear();
        // initGrid binds the adapter to imageGrid, so initView must already have assigned that
        // view.
        initGrid();
    }

    @Override
    public void initView() {
        setTitleName("添加建议");
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);

        suggestion_title = (EditText) findViewById(R.id.suggestion_title);
        suggestion_content = (EditText) findViewById(R.id.suggestion_tel);
        imageGrid = (GridView) findViewById(R.id.imageGrid);
    }

    @Override
    public void setListener() {
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The text sent is read from the suggestion_title field.
                String content = suggestion_title.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入建议内容");
                } else {
                    // The 1000 limit applies to the percent-encoded form, not the raw text. ASCII
                    // letters stay one character each, but a three-byte UTF-8 character such as
                    // most Chinese characters becomes nine characters. That means 111 such
                    // characters give 999 and pass, while 112 give 1008 and are rejected.
                    encode = Uri.encode(content);
                    if (encode.length() > 1000) {
                        showToast("输入内容太多，请修改后提交");
                    } else {
                        // Rebuilt on every submit, so files from an earlier attempt are not
                        // carried over.
                        files = new IdentityHashMap<String, TypedFile>();
                        if (choosePicPath.size() > 0) {
                            for (int i = 0; i < choosePicPath.size(); i++) {
                                File file = new File(choosePicPath.get(i));
                                // Paths whose file has disappeared are skipped without notice.
                                if (file.exists()) {
                                    TypedFile typedFile = new TypedFile(
                                            "image/pjpeg",
                                            file);
                                    // `new String` makes a fresh key object each time. A literal
                                    // would be the same interned reference, and each put would
                                    // overwrite the last, leaving one file.
                                    files.put(new String("imageUrl"), typedFile);
                                }
                            }
                        }

                        LoadingView.showLoadingDialog(this, "信息提交中");
                        isuggestion.addSuggestion(encode, MyApplication
                                .getInstance().getUserId(), files, cb);
                    }
                }
                break;
        }
    }

    public void initGrid() {
        adapter = new GridAdapter2(this, choosePicPath, imageGrid);
        imageGrid.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added to the lists.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:// 拍摄得到照片
                    dealImage(addBigImagePath);
                    break;
                case CHOSE_PHOTO:// 从相册中选择照片
                    if (data != null) {
                        ArrayList<String> photos = data
                                .getStringArrayListExtra("photoPath");
                        if (photos != null && photos.size() > 0) {
                            for (int i = 0; i < photos.size(); i++) {
                                String path = photos.get(i);
                                dealImage(path);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理图片，生成缩略图
     */
    public void dealImage(String path) {
        try {
            if (path != null) {
                File f = new File(path);
                // Only names with exactly one dot are handled. For "IMG_01.jpg" the parts are
                // ["IMG_01", "jpg"] and the small copy becomes <save dir>IMG_01_s.jpg. "a.b.jpg"
                // (three parts) and "photo" (one part) are skipped.
                String[] temp = f.getName().split("\\.");
                // 如果文件名符合规范，压缩图片生成缩略图
                if (temp != null && temp.length == 2) {
                    String newName = temp[0];
                    String resultPath = FileManage.getSaveImagePath()
                            + newName
                            + "_s."
                            + temp[1];
                    ImageUtils.compressBitmap(path, resultPath, 100, 100, false);
                    File file = new File(resultPath);
                    // Both lists are appended only when the compressed file was written, which
                    // keeps thumbnail and original at the same index.
                    if (file.exists()) {
                        choosePicPath.add(resultPath);
                        // 将大图放入大图列表
                        bigPicPath.add(path);
                        adapter.setData(choosePicPath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the adapter created by initGrid, so this depends on setData having run first.
        adapter.setData(choosePicPath);
    }

    retrofit.Callback<Response<Object>> cb = new retrofit.Callback<Response<Object>>() {
        @Override
        public void success(Response<Object> objectResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body only closes the dialog, and the screen stays as it was.
            if (objectResponse != null) {
                if (objectResponse.flag == Response.SUCCESS) {
                    showToast("提交成功");
                    // RESULT_OK tells the calling list screen to reload.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The dialog's success callback acts as a retry: it resends the request with
                    // the same encoded text and file map and goes through this same callback
                    // again.
                    showMessage(objectResponse.flag, objectResponse.message, new retrofit.Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showLoadingDialog(SuggestionActivity.this, "信息提交中");
                            isuggestion.addSuggestion(encode, MyApplication
                                    .getInstance().getUserId(), files, cb);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            showError(error);
        }
    };
}
