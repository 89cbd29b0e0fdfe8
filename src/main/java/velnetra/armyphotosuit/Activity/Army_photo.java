/*
 * Lets the user pick a gallery photo, sends it through AppSettings.sharedBitmap to a crop screen
 * and an erase screen, and shows the returned picture over a suit background chosen from a
 * horizontal list. onCreate builds the suit list and views. onClick starts the gallery, erase and
 * edit screens, and onActivityResult handles each returning screen by its request code. The static
 * selectedBitmap and photoSelected fields keep the current photo across those round trips, and
 * photoSelected decides whether the eraser may open. Done renders the main frame into a bitmap and
 * passes it on through the same shared slot.
 */
package velnetra.armyphotosuit.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import velnetra.armyphotosuit.R;
import velnetra.armyphotosuit.View.HorizontalListView;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.MultiTouchListener;
import unnamed.SuitAdapter;
import unnamed.SuitItem;

public class Army_photo extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this instance. It is set true only when a cropped photo comes back,
     * and the eraser button checks it.
     */
    public static boolean photoSelected = false;
    public static Uri selectedImageUri;
    /**
     * The photo shown in frameView. createCompositeBitmap draws it, so that method needs it to be
     * non-null.
     */
    public static Bitmap selectedBitmap;
    /**
     * Sizes of selectedBitmap, filled in the erase-result branch. They must be set before
     * createCompositeBitmap runs, since Bitmap.createBitmap rejects a zero width or height.
     */
    public int photoWidth;
    public int photoHeight;
    public LinearLayout galleryButton, eraserButton;
    public FrameLayout mainFrame;
    public ImageView frameView, doneButton, backButton;
    public Bitmap previewBitmap;
    public ArrayList<SuitItem> suitItems;
    public SuitAdapter suitAdapter;
    public HorizontalListView suitList;
    public ImageView backgroundView;
    public LinearLayout listContainer;


    /**
     * Binds the views and registers this activity as the click listener for the gallery, eraser,
     * back, done and main-frame views. frameView starts with whatever AppSettings.sharedBitmap
     * holds and gets a MultiTouchListener for its touches.
     */
    public final void initViews() {
        frameView = findViewById(R.id.frame3);
        frameView.setImageBitmap(AppSettings.sharedBitmap);
        frameView.setOnTouchListener(new MultiTouchListener());


        galleryButton = findViewById(R.id.imgglry2);
        galleryButton.setOnClickListener(this);

        eraserButton = findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.iv_don);
        doneButton.setOnClickListener(this);

        mainFrame = findViewById(R.id.main_frame);
        // onClick has no case for main_frame's id, so a tap on it falls through the switch and
        // does nothing.
        mainFrame.setOnClickListener(this);

        suitList = findViewById(R.id.select_list);
        listContainer = findViewById(R.id.lv);
    }

    /**
     * Allocates an ARGB bitmap of 80% by 70% of the photo size and stretches selectedBitmap into a
     * 90% by 90% rect at the top-left; the canvas clips anything past its edge. Example: a
     * 1000x800 photo gives an 800x560 result, with the photo drawn into 900x720, so its right and
     * bottom parts fall outside.
     */
    public final Bitmap createCompositeBitmap() {
        System.out.println();
        Bitmap resultBitmap = Bitmap.createBitmap((int) (photoWidth * 0.8), (int) (photoHeight * 0.7),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(selectedBitmap, null,
                new Rect(0, 0, (int) (photoWidth * 0.9), (int) (photoHeight * 0.9)),
                new Paint());
        return resultBitmap;
    }

    /**
     * Draws the view and its children, as they are now, into a new bitmap of the view's laid-out
     * size. It must run after layout, because a zero width or height makes createBitmap throw.
     */
    public final Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        view.draw(canvas);
        return resultBitmap;
    }

    public final void openGallery() {
        Intent galleryIntent = new Intent(android.content.Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 sends the picked image to the first branch of onActivityResult.
        startActivityForResult(galleryIntent, 100);
    }

    /**
     * Returns a horizontally flipped copy: preScale(-1, 1) negates x, and createBitmap with that
     * matrix places the result back at the origin. Density is reset to the default value.
     */
    public final Bitmap mirrorBitmap(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), matrix, false);
        mirroredBitmap.setDensity(android.util.DisplayMetrics.DENSITY_DEFAULT);
        return mirroredBitmap;
    }

    public final void showSelectedPhoto() {
        frameView.setImageBitmap(selectedBitmap);

    }

    /**
     * Each entry pairs two drawable ids. The adapter gets this same list, so a list index is the
     * position the item-click handler looks up, and inserting or removing an entry shifts every
     * later position.
     */
    public final void loadSuits() {
        suitItems = new ArrayList<>();
        suitItems.add(new SuitItem(R.drawable.tsuit_1, R.drawable.suit_1));
        suitItems.add(new SuitItem(R.drawable.tsuit_2, R.drawable.suit_2));
        suitItems.add(new SuitItem(R.drawable.tsuit_3, R.drawable.suit_3));
        suitItems.add(new SuitItem(R.drawable.tsuit_4, R.drawable.suit_4));
        suitItems.add(new SuitItem(R.drawable.tsuit_5, R.drawable.suit_5));
        suitItems.add(new SuitItem(R.drawable.tsuit_7, R.drawable.suit_7));
        suitItems.add(new SuitItem(R.drawable.tsuit_8, R.drawable.suit_8));
        suitItems.add(new SuitItem(R.drawable.tsuit_10, R.drawable.suit_10));
        suitItems.add(new SuitItem(R.drawable.tsuit_11, R.drawable.suit_11));
        suitItems.add(new SuitItem(R.drawable.tsuit_12, R.drawable.suit_12));
        suitItems.add(new SuitItem(R.drawable.tsuit_13, R.drawable.suit_13));
        suitItems.add(new SuitItem(R.drawable.tsuit_14, R.drawable.suit_14));
        suitItems.add(new SuitItem(R.drawable.tsuit_15, R.drawable.suit_15));
        suitItems.add(new SuitItem(R.drawable.tsuit_16, R.drawable.suit_16));
        suitItems.add(new SuitItem(R.drawable.tsuit_17, R.drawable.suit_17));
        suitItems.add(new SuitItem(R.drawable.tsuit_19, R.drawable.suit_19));
        suitItems.add(new SuitItem(R.drawable.tsuit_20, R.drawable.suit_20));
        suitItems.add(new SuitItem(R.drawable.tsuit_21, R.drawable.suit_21));
        suitItems.add(new SuitItem(R.drawable.tsuit_22, R.drawable.suit_22));
        suitItems.add(new SuitItem(R.drawable.tsuit_23, R.drawable.suit_23));
        suitItems.add(new SuitItem(R.drawable.tsuit_24, R.drawable.suit_24));
        suitItems.add(new SuitItem(R.drawable.tsuit_26, R.drawable.suit_26));
        suitItems.add(new SuitItem(R.drawable.tsuit_27, R.drawable.suit_27));
        suitItems.add(new SuitItem(R.drawable.tsuit_28, R.drawable.suit_28));
        suitItems.add(new SuitItem(R.drawable.tsuit_29, R.drawable.suit_29));
        suitItems.add(new SuitItem(R.drawable.tsuit_30, R.drawable.suit_30));
        suitItems.add(new SuitItem(R.drawable.tsuit_31, R.drawable.suit_31));
        suitItems.add(new SuitItem(R.drawable.tsuit_32, R.drawable.suit_32));
        suitItems.add(new SuitItem(R.drawable.tsuit_33, R.drawable.suit_33));
        suitItems.add(new SuitItem(R.drawable.tsuit_34, R.drawable.suit_34));
        suitItems.add(new SuitItem(R.drawable.tsuit_35, R.drawable.suit_35));
        suitItems.add(new SuitItem(R.drawable.tsuit_36, R.drawable.suit_36));
        suitItems.add(new SuitItem(R.drawable.tsuit_37, R.drawable.suit_37));
        suitItems.add(new SuitItem(R.drawable.tsuit_38, R.drawable.suit_38));
        suitItems.add(new SuitItem(R.drawable.tsuit_39, R.drawable.suit_39));
        suitItems.add(new SuitItem(R.drawable.tsuit_40, R.drawable.suit_40));
        suitItems.add(new SuitItem(R.drawable.tsuit_41, R.drawable.suit_41));
        suitItems.add(new SuitItem(R.drawable.tsuit_42, R.drawable.suit_42));
        suitItems.add(new SuitItem(R.drawable.tsuit_43, R.drawable.suit_43));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_army_photo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // loadSuits must come before the adapter is built from suitItems, and initViews before
        // suitList is used.
        loadSuits();
        initViews();

        suitAdapter = new SuitAdapter(this, suitItems);
        suitList.setAdapter(suitAdapter);

        backgroundView = findViewById(R.id.background);
        // The background starts at AppSettings.backgroundResId, and each tap on a list item
        // replaces it with that item's suit image.
        backgroundView.setImageResource(AppSettings.backgroundResId);

        suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing suitItems by position works because the adapter shows this same list in
                // the same order.
                SuitItem selectedItem = suitItems.get(position);
                int suitResId = selectedItem.getSuitResId();
                backgroundView.setImageResource(suitResId);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 is the gallery pick, 10 the crop screen and 5 the erase screen.
        // resultCode is not checked, so a returning crop or erase screen runs its branch with
        // whatever sharedBitmap holds at that moment.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                try {


                    // A cancelled pick leaves data null. The exception thrown here lands in the
                    // catch below and is only logged; a photo that can't be opened gets a toast.
                    selectedImageUri = data.getData();
                    InputStream in = getContentResolver().openInputStream(selectedImageUri);
                    // The decoded photo is put in the shared slot before the crop screen is
                    // started under request code 10.
                    AppSettings.sharedBitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    Intent intent = new Intent(this, Freecropactivity.class);
                    startActivityForResult(intent, 10);


                } catch (Exception e) {
                    e.printStackTrace();
                    if (data != null) {
                        Toast.makeText(this, "Could not open this photo", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 10:
                // Takes the cropped result from the shared slot and marks a photo as present,
                // which lets the eraser open.
                selectedBitmap = AppSettings.sharedBitmap;
                photoSelected = true;
                showSelectedPhoto();
                break;
            case 1:
                previewBitmap = createCompositeBitmap();
                mirrorBitmap(previewBitmap);
                showSelectedPhoto();
                break;

            case 5:
                selectedBitmap = AppSettings.sharedBitmap;
                // The erased bitmap sets the size that createCompositeBitmap scales from, so these
                // two fields are filled before it runs.
                photoWidth = selectedBitmap.getWidth();
                photoHeight = selectedBitmap.getHeight();
                previewBitmap = createCompositeBitmap();
                mirrorBitmap(previewBitmap);
                showSelectedPhoto();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids without a case here do nothing.
        switch (view.getId()) {


            case R.id.back:
                onBackPressed();
                break;

            case R.id.imgglry2:
                openGallery();
                break;

            case R.id.iv_don:
                // Snapshots the main frame as it is drawn now and hands it to the edit screen
                // through the shared slot.
                AppSettings.sharedBitmap = captureView(mainFrame);
                startActivity(new Intent(this, Edit_activity.class));
                break;
            case R.id.eraser:
                // The erase screen builds its views from AppSettings.sharedBitmap, so it gets
                // whatever bitmap was stored there last. Without a photo, only a toast is shown.
                if (photoSelected) {
                    intent = new Intent(this, EraseActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(this, "Please Select Photo First..", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
