package com.example.sara.camp.v2.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sara.camp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picked image (extra "URI") to the square the post shows and returns the path of the
 * cropped JPEG in the "Data" extra.
 */
public class Cropper extends AppCompatActivity {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        ImageView ivCrop = findViewById(R.id.ivCrop);
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("URI")))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "فایل پشتیبانی نمی شود", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ivCrop.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop).setOnClickListener(v -> crop());
    }

    private void crop() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "خطا در برش تصویر", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("Data", file.getAbsolutePath()));
        finish();
    }
}
