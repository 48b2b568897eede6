/*
 * Shows a form for adding a bike or, when Bike.getBike returns a stored bike, for editing that
 * bike with its fields filled in. Up to three photos are picked through ImageChooserActivity and
 * cropped square by the Crop library into the cache directory. Their local paths are kept in
 * image_1_str to image_3_str, and mPos records which slot is being filled across the two activity
 * results. On submit the form is validated and packed into a multipart body with the category, the
 * sub-category and the stored owner id. The body is sent to addBike or updateBike, and the screen
 * finishes once the server answers success.
 */
package zentetor.zentetor.saturotechnologies.zentetor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ImageChooserActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.model.Bike;
import zentetor.zentetor.saturotechnologies.zentetor.model.Response;
import zentetor.zentetor.saturotechnologies.zentetor.model.SubCategoryOne;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestCallback;
import zentetor.zentetor.saturotechnologies.zentetor.rest.RestClient;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.DialogUtil;
import zentetor.zentetor.saturotechnologies.zentetor.utils.SharedPreferencesUtil;
import zentetor.zentetor.saturotechnologies.zentetor.widget.MyImageLoader;
import zentetor.zentetor.saturotechnologies.zentetor.widget.ProgressDialog;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class AddBikeActivity extends AppCompatActivity {
    /**
     * Request code for the image chooser; it must differ from Crop.REQUEST_CROP so
     * onActivityResult can tell the chooser result from the crop result.
     */
    private static final int IMAGE_CHOOSER = 300;
    private ImageView mImageView;
    /**
     * Slot (1 to 3) of the image being picked, set by the tap handlers and read by both
     * onActivityResult and handleCrop; it stays 0 until the first tap.
     */
    private int mPos = 0;
    private Spinner mSpinner;
    /**
     * Non-null means edit mode; it decides the title, the button text, where the category comes
     * from, which images are uploaded, and whether addBike or updateBike is called.
     */
    private Bike mBike;
    /**
     * Maps each sub-category display name to its id for mCategoryId; the order of its keySet fixes
     * spinner positions 1 to n, and both addBikeToserver and editBike rely on that order.
     */
    private HashMap<String, Integer> mSubCategorylist;
    private ArrayAdapter mSpinnerAdapter;
    /**
     * Taken from the stored bike in edit mode, otherwise from the "category_id" extra, which gives
     * -1 when the extra is missing.
     */
    private int mCategoryId;
    /**
     * Local paths of the cropped images, or in edit mode the bike's existing image values until a
     * slot is replaced; null means nothing was picked for that slot in add mode.
     */
    String image_1_str, image_2_str, image_3_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bike);
        // Has to run before initToolbar and initScreen, because both read mBike to choose between
        // add and edit mode.
        mBike= Bike.getBike(this);
        initToolbar();
        initScreen();
        if(mBike!=null){
            // Runs after initScreen, because it needs mSubCategorylist and mSpinner to pick the
            // stored sub-category.
            editBike();
        }
    }

    private void initScreen() {
        findViewById(R.id.image_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooserActivity();
                // Setting mPos after starting the chooser still works, because the result is only
                // delivered to onActivityResult after this handler has returned.
                mPos = 1;
            }
        });

        findViewById(R.id.image_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooserActivity();
                mPos = 2;
            }
        });

        findViewById(R.id.image_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooserActivity();
                mPos = 3;
            }
        });

        if(mBike!=null){
            mCategoryId=mBike.getCategory_id();
            ((Button)findViewById(R.id.btn_add_bike)).setText("Update");
        }
        else {
            // Add mode: the category comes from the launching intent; a missing extra gives -1,
            // which is passed to getSubCategoryHashMap and later sent as category_id.
            mCategoryId = getIntent().getIntExtra("category_id", -1);
        }
        findViewById(R.id.btn_add_bike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBikeToserver();
            }
        });
        // Depends on mCategoryId, which was set just above.
        mSubCategorylist= SubCategoryOne.getSubCategoryHashMap(this,mCategoryId);
        mSpinner= (Spinner) findViewById(R.id.categoty_spinner);
        List<String> categoryList=new ArrayList<>();
        // Placeholder at position 0, so real entries start at 1; addBikeToserver refuses to submit
        // while it is selected.
        categoryList.add("Select bike Type");
        categoryList.addAll(mSubCategorylist.keySet());
        mSpinnerAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,categoryList);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mSpinnerAdapter);
    }

    private void initToolbar() {
        Toolbar toolBar ;
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title shows whether a bike is being added or edited.
        if (mBike==null)
        getSupportActionBar().setTitle("Add New Bike");
        else
            getSupportActionBar().setTitle("Edit Bike");
        toolBar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // The toolbar's up arrow closes the screen; the item is still passed to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showImageChooserActivity() {
        Intent intent = new Intent(this, ImageChooserActivity.class);
        startActivityForResult(intent, IMAGE_CHOOSER);
    }

    /**
     * Reads every field, then runs one else-if chain where the first failing check shows an error
     * dialog and nothing is sent. Only when all checks pass does it build the multipart body and
     * call the server.
     */
    private void addBikeToserver() {
        String bike_name = ((EditText) findViewById(R.id.bike_name)).getText().toString();
        String bike_mileage= ((EditText) findViewById(R.id.bike_mileage)).getText().toString();
        String bike_fuel_type = ((EditText) findViewById(R.id.bike_fuel_type)).getText().toString();
        String bike_engine_capacity = ((EditText) findViewById(R.id.bike_capacity)).getText().toString();
        String bike_rent_price = ((EditText) findViewById(R.id.bike_price)).getText().toString();
        String bike_brand= ((EditText) findViewById(R.id.brand_name)).getText().toString();
        String bike_age= ((EditText) findViewById(R.id.bike_age)).getText().toString();
        String bike_deposite_amount= ((EditText) findViewById(R.id.bike_deposit_amount)).getText().toString();
        Spinner spinner=(Spinner) findViewById(R.id.categoty_spinner);
        if(spinner.getSelectedItemPosition()==0){
            DialogUtil.showErrorDialog(this,"","Please select bike type");
        }
        else if (TextUtils.isEmpty(bike_brand)) {
            DialogUtil.showErrorDialog(this,"","Please enter brand name");
        } else   if ((bike_brand).matches("[0-9]+") && bike_brand.length() > 2) {
            DialogUtil.showErrorDialog(this,"","Bike brand name should contain letters");
        }

        else if (TextUtils.isEmpty(bike_name)) {
            DialogUtil.showErrorDialog(this,"","Please enter bike name");
        } else if ((bike_name).matches("[0-9]+") && bike_name.length() > 2) {
            DialogUtil.showErrorDialog(this,"","Bike  name should contain letters");
        }
        else if (TextUtils.isEmpty(bike_mileage)) {
            DialogUtil.showErrorDialog(this,"","Enter bike mileage in km/ltr");
        }

        else    if (bike_mileage.length() > 3) {
            DialogUtil.showErrorDialog(this,"","Bike mileage should contain only 3 digits");
        }
        else if (TextUtils.isEmpty(bike_fuel_type)) {
            DialogUtil.showErrorDialog(this,"","Enter bike fuel type (petrol/diesel)");
        }
        else if (TextUtils.isEmpty(bike_engine_capacity)) {
            DialogUtil.showErrorDialog(this,"","Enter engine capacity in CC");
        }
       else   if (bike_engine_capacity.length() > 4) {
            DialogUtil.showErrorDialog(this,"","Bike engine capacity/cc should be within 4 digits");
        }
        else   if (TextUtils.isEmpty(bike_age)) {
            DialogUtil.showErrorDialog(this,"","Enter bike model years");
        }
        else   if (bike_age.length() > 4) {
            DialogUtil.showErrorDialog(this,"","Bike model year should contain only 4 digits");
        }
        else      if (TextUtils.isEmpty(bike_rent_price)) {
            DialogUtil.showErrorDialog(this,"","Enter price/hours");
        }
        else if (TextUtils.isEmpty(bike_deposite_amount)) {
            DialogUtil.showErrorDialog(this,"","Enter security amount for bike");
        }

        else {
            MultipartTypedOutput multipartTypedOutput=new MultipartTypedOutput();
            // Add mode: every slot that has a picked path is uploaded as a file part.
            if(mBike==null) {
                if (image_1_str != null) {
                    multipartTypedOutput.addPart("image_1", new TypedFile("image/jpg", new File(image_1_str)));
                }
                if (image_2_str != null) {
                    multipartTypedOutput.addPart("image_2", new TypedFile("image/jpg", new File(image_2_str)));
                }
                if (image_3_str != null) {
                    multipartTypedOutput.addPart("image_3", new TypedFile("image/jpg", new File(image_3_str)));
                }
            }
            else {
                // Only upload images that were picked locally, not the existing remote ones
                if(!TextUtils.isEmpty(image_1_str) && !image_1_str.startsWith("http://")) {
                    multipartTypedOutput.addPart("image_1", new TypedFile("image/jpg", new File(image_1_str)));
                }
                if(!TextUtils.isEmpty(image_2_str) && !image_2_str.startsWith("http://")) {
                    multipartTypedOutput.addPart("image_2", new TypedFile("image/jpg", new File(image_2_str)));
                }
                if(!TextUtils.isEmpty(image_3_str) && !image_3_str.startsWith("http://")) {
                    multipartTypedOutput.addPart("image_3", new TypedFile("image/jpg", new File(image_3_str)));
                }
            }
            multipartTypedOutput.addPart("bike_name",new TypedString(bike_name));
            multipartTypedOutput.addPart("bike_mileage",new TypedString(bike_mileage));
            multipartTypedOutput.addPart("bike_fuel_type",new TypedString(bike_fuel_type));
            multipartTypedOutput.addPart("bike_engine_capacity",new TypedString(bike_engine_capacity));
            multipartTypedOutput.addPart("bike_rent_price",new TypedString(bike_rent_price));
            multipartTypedOutput.addPart("bike_brand_name",new TypedString(bike_brand));
            multipartTypedOutput.addPart("bike_deposite_amount",new TypedString(bike_deposite_amount));
            multipartTypedOutput.addPart("bike_age",new TypedString(bike_age));
             boolean puc=((CheckBox)findViewById(R.id.puc)).isChecked();
            boolean  insurence=((CheckBox)findViewById(R.id.insurence)).isChecked();
            // Checkboxes are sent as "1" or "0", the same encoding that editBike reads back with
            // ==1.
            multipartTypedOutput.addPart("bike_puc",new TypedString(Integer.toString(puc ?1:0)));
            multipartTypedOutput.addPart("bike_insurence",new TypedString(Integer.toString(insurence ?1:0)));
            // Falls back to -1 when no "my_id" value has been saved.
            int vendor_id= SharedPreferencesUtil.getSharedPreferencesInt(this,"my_id",-1);
            multipartTypedOutput.addPart("category_id",new TypedString(Integer.toString(mCategoryId)));
            multipartTypedOutput.addPart("my_id",new TypedString(Integer.toString(vendor_id))); // owner id
            String category=(String) spinner.getSelectedItem();
            // The selected item is a map key because the spinner list was built from the keySet;
            // position 0 was rejected above, so the lookup finds an id.
            multipartTypedOutput.addPart("sub_category_id",new TypedString(Integer.toString(mSubCategorylist.get(category))));

            // Both callbacks of either request dismiss this dialog before showing their result.
            final Dialog dialog= ProgressDialog.show(this,"Please Wait...");
            if(mBike==null) {
                RestClient.getmSspApi(this).addBike(multipartTypedOutput, new RestCallback<Response>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if(dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        DialogUtil.showErrorDialog(AddBikeActivity.this, "", "Some unknown error! try it later");
                    }

                    @Override
                    public void success(Response response, retrofit.client.Response clientResponse) {
                        if(dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // The server reports the outcome in the success field; any value other
                        // than "success" is shown to the user as the error text.
                        if (response.success.equals("success")) {
                            DialogUtil.showOkDialog(AddBikeActivity.this, "", "One new bike successfully added in your profile", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                        } else {
                            DialogUtil.showErrorDialog(AddBikeActivity.this, "", response.success);
                        }
                    }
                });
            } else {
                // Only updates send bike_id, so the server knows which bike to change.
                multipartTypedOutput.addPart("bike_id",new TypedString(Integer.toString(mBike.getId())));
                RestClient.getmSspApi(this).updateBike(multipartTypedOutput, new RestCallback<Response>() {
                    @Override
                    public void failure(String restErrors, boolean networkError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        DialogUtil.showErrorDialog(AddBikeActivity.this, "", "Some Unknown Error! try it later");
                    }

                    @Override
                    public void success(Response response, retrofit.client.Response clientResponse) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response.success.equals("success")) {
                            DialogUtil.showOkDialog(AddBikeActivity.this, "", "Updated successfully", false, new DialogUtil.OkListener() {
                                @Override
                                public void onOkClick(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                        } else {
                            DialogUtil.showErrorDialog(AddBikeActivity.this, "", response.success);
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case IMAGE_CHOOSER:
                if (resultCode == RESULT_OK) {
                    // The chooser returns the picked file's path under this extra; null means no
                    // usable file path was found.
                    String path = data.getStringExtra("intent_image_banner_path");
                    if (path == null) {
                        DialogUtil.showErrorDialog(this,
                                "Image Loading Error",
                                "Application unable to findout physical location of image! try with new image");
                    } else {

                        // The target view is chosen now because handleCrop later loads the cropped
                        // image into mImageView without checking mPos again.
                        switch (mPos) {
                            case 1: mImageView = (ImageView) findViewById(R.id.image_1); break;
                            case 2: mImageView = (ImageView) findViewById(R.id.image_2); break;
                            case 3: mImageView = (ImageView) findViewById(R.id.image_3); break;
                            default: break;
                        }
                        // The cropped result comes back to onActivityResult with
                        // Crop.REQUEST_CROP.
                        beginCrop(Uri.fromFile(new File(path)));
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            default:
                break;
        }
    }
    private void beginCrop(Uri source) {
        // A random UUID file name means each crop writes a new cache file, so earlier slots'
        // cropped files are not overwritten.
        String uuid = UUID.randomUUID().toString();
        Uri destination = Uri.fromFile(new File(getCacheDir(), uuid));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mImageView.setImageBitmap(null);
            mImageView.setImageURI(Crop.getOutput(result));

            // Storing the local path here replaces the bike's existing value in edit mode, so
            // addBikeToserver uploads the new file.
            switch (mPos) {
                case 1: image_1_str = Crop.getOutput(result).getPath(); break;
                case 2: image_2_str = Crop.getOutput(result).getPath(); break;
                case 3: image_3_str = Crop.getOutput(result).getPath(); break;
                default: break;
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from mBike; it needs initScreen to have built the sub-category map and the
     * spinner.
     */
    private void editBike() {
        ((EditText) findViewById(R.id.bike_name)).setText(mBike.getBike_name());
        ((EditText) findViewById(R.id.bike_mileage)).setText(mBike.getBike_mileage());
        ((EditText) findViewById(R.id.bike_fuel_type)).setText(mBike.getBike_fuel_type());
        ((EditText) findViewById(R.id.bike_capacity)).setText(mBike.getBike_engine_capacity());
        ((EditText) findViewById(R.id.bike_price)).setText(mBike.getBike_rent_price());
        ((EditText) findViewById(R.id.brand_name)).setText(mBike.getBrand_name());
        ((EditText) findViewById(R.id.bike_age)).setText(mBike.getBike_age());
        ((EditText) findViewById(R.id.bike_deposit_amount)).setText(mBike.getBike_deposit_amount());
        // A value of 1 means the item is present and the checkbox is ticked; any other value
        // leaves it unticked.
        int is_puc = mBike.getBike_puc();
        int is_insurence = mBike.getBike_insurance();
        ((CheckBox)findViewById(R.id.puc)).setChecked(is_puc==1);
        ((CheckBox)findViewById(R.id.insurence)).setChecked(is_insurence==1);

        MyImageLoader.displayImage(this, mBike.getImage_1(), (ImageView) findViewById(R.id.image_1), AppUtil.getMediumRoundedImageOptions(0));
        MyImageLoader.displayImage(this, mBike.getImage_2(), (ImageView) findViewById(R.id.image_2), AppUtil.getMediumRoundedImageOptions(0));
        MyImageLoader.displayImage(this, mBike.getImage_3(), (ImageView) findViewById(R.id.image_3), AppUtil.getMediumRoundedImageOptions(0));

        // Keeping the bike's own values lets the submit step skip images that were not replaced.
        image_1_str = mBike.getImage_1();
        image_2_str = mBike.getImage_2();
        image_3_str = mBike.getImage_3();


        // Reverse lookup from sub-category id to display name; if two names share an id, the first
        // one in iteration order wins.
        int bike_catid=mBike.getSubcategory_id();
        String key = null;
        // With an empty map the spinner keeps its default position 0, the placeholder.
        if(mSubCategorylist.size()>0) {
            for (Map.Entry<String, Integer> e : mSubCategorylist.entrySet()) {
                int value = e.getValue();
                if (value == bike_catid) {
                    key = e.getKey();
                    break;
                }
            }
            // The index comes from the keySet order that the spinner list was built with. If no
            // subcategory matches, the placeholder stays selected, so saving asks for a type.
            int position=0;
            List<String> keys = new ArrayList<>(mSubCategorylist.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String name = keys.get(i);
                if (name.equals(key)) {
                    // Equals i. For example, with keys [A, B] and a stored id that belongs to B,
                    // position becomes 1 and the spinner selects entry 2.
                    position=keys.indexOf(key);
                    break;
                }
            }
            // Offset by one for the "Select bike Type" placeholder entry
            mSpinner.setSelection(key == null ? 0 : position+1);
        }
    }
}
