/*
 * Lets the signed-in user edit a profile: avatar, nickname, signature, birthday, city and gender.
 * initData binds the views and fetches the current profile into userInfo. It then copies that
 * profile into a second MineBean, editingInfo, which the pickers, the gender group and the avatar
 * upload change as the user works. isInfoChanged compares the two objects so the back button can
 * ask whether to save, and saveInfo pulls the text fields into editingInfo and submits it. A
 * background thread fills the city picker's three levels of names from an asset, and a new avatar
 * goes through pick, square crop and upload via onActivityResult.
 */
package com.tortenex.user.view.editinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.OSSPutFileUtil;
import com.tortenex.common.util.TimeUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.util.TokePhotoUtils;
import com.tortenex.user.R;
import com.tortenex.user.bean.CityJsonBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.net.NetService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class EditinfoActivity extends BaseActivity implements View.OnClickListener
{
    ImageView backButton;
    EditText nicknameEdit;
    TextView saveText;
    LinearLayout rootLayout;
    ImageView avatarView;
    RelativeLayout editIconLayout;
    EditText signatureEdit;
    RelativeLayout birthdayLayout;
    TextView birthdayText;
    RelativeLayout cityLayout;
    TextView cityText;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioGroup genderGroup;

    /**
     * Profile as returned by the server; it stays null until loadMineInfo succeeds, and
     * isInfoChanged reads that null as "not loaded yet".
     */
    private MineBean userInfo;
    /**
     * Working copy that the UI edits and saveInfo submits; it is a separate object from userInfo
     * so the two can be compared field by field.
     */
    private MineBean editingInfo = new MineBean();
    /**
     * Gender codes written into editingInfo; fillViews treats any value other than GENDER_MALE as
     * female.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    private LoadHelper loadHelper;
    private TimePickerView birthdayPicker;

    /**
     * Three parallel lists: provinces.get(i) matches cityNames.get(i), and cityNames.get(i).get(j)
     * matches districtNames.get(i).get(j); loadCityData replaces all three together on the main
     * thread.
     */
    private ArrayList<CityJsonBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();
    private TokePhotoUtils photoUtils;
    /**
     * Built on the first back press that finds changes, then reused for later presses.
     */
    private CommonDialog exitDialog;

    /**
     * Builds an explicit intent for this screen with no extras, since the profile is fetched after
     * it opens.
     */
    public static Intent newIntent(Context context)
    {
        return new Intent(context, EditinfoActivity.class);
    }

    @Override
    public void initData()
    {
        photoUtils = TokePhotoUtils.getInstance();
        rootLayout = findViewById(R.id.ll_root);
        avatarView = findViewById(R.id.iv_icon);
        nicknameEdit = findViewById(R.id.tv_nickname);
        birthdayText = findViewById(R.id.tv_birthday);
        cityText = findViewById(R.id.tv_city);
        signatureEdit = findViewById(R.id.tv_autograph);
        genderGroup = findViewById(R.id.rg_gender);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);
        saveText = findViewById(R.id.tv_save);

        birthdayLayout = findViewById(R.id.rl_birthday);
        cityLayout = findViewById(R.id.rl_city);
        editIconLayout = findViewById(R.id.rl_edit_icon);
        backButton = findViewById(R.id.iv_back);

        // Every click target shares this activity's onClick, which branches on the view id.
        backButton.setOnClickListener(this);
        editIconLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        // Fires for user taps and also when fillViews checks a button in code, so editingInfo's
        // gender follows whatever button ends up checked.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
            {
                if (checkedId == maleRadio.getId())
                {
                    editingInfo.setGender(GENDER_MALE);
                }
                if (checkedId == femaleRadio.getId())
                {
                    editingInfo.setGender(GENDER_FEMALE);
                }
                // Called here for its side effect of copying the current nickname and signature
                // text into editingInfo; the boolean is not used.
                isInfoChanged();
            }
        });

        // The showState calls later in this class act on the layout registered here, so
        // registration must come before loadMineInfo.
        loadHelper = new LoadHelper();
        loadHelper.register(rootLayout);

        // Both loads start at once; the city lists arrive on their own schedule, and
        // showCityPicker ignores taps until they have.
        loadMineInfo();
        loadCityData();
    }

    /**
     * Pushes userInfo into the views; it runs from the profile success callback, after userInfo
     * and editingInfo are set.
     */
    private void fillViews()
    {
        ImgUtil.INSTANCE.loadCircle(
                this,
                userInfo.getFace(),
                avatarView,
                R.drawable.common_avter_placeholder
        );
        nicknameEdit.setText(userInfo.getNickname());
        // Places the cursor after the loaded text so typing appends to it.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        // An empty birth or city leaves the layout's own text in the TextView instead of blanking
        // it.
        if (!TextUtils.isEmpty(userInfo.getBirth()))
        {
            birthdayText.setText(userInfo.getBirth());
        }
        if (!TextUtils.isEmpty(userInfo.getCity()))
        {
            cityText.setText(userInfo.getCity());
        }
        signatureEdit.setText(userInfo.getSignature());
        signatureEdit.setSelection(signatureEdit.getText().length());
        // Any gender other than GENDER_MALE, including an unset value, checks the female button.
        if (userInfo.getGender() == GENDER_MALE)
        {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else
        {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        }
    }

    /**
     * 检查编辑信息是否修改
     *
     * @return 返回true表示修改，false表示没有修改。 未加载完成前，一直返回false
     */
    public boolean isInfoChanged()
    {
        // Before the profile arrives this returns false, so the back button exits at once without
        // the dialog.
        if (userInfo == null)
            return false;
        // The two EditTexts have no listeners, so their text is copied into editingInfo here
        // before comparing; this is why other methods call this one even when they ignore the
        // result.
        editingInfo.setNickname(nicknameEdit.getText().toString());
        editingInfo.setSignature(signatureEdit.getText().toString());
        // Checks run in a fixed order and return on the first difference; a changed city, for
        // example, returns true without looking at birth or the rest.
        if (!editingInfo.getCity().equals(userInfo.getCity()))
        {
            return true;
        }
        if (!editingInfo.getBirth().equals(userInfo.getBirth()))
        {
            return true;
        }
        if (!editingInfo.getNickname().equals(userInfo.getNickname()))
        {
            return true;
        }
        if (!editingInfo.getSignature().equals(userInfo.getSignature()))
        {
            return true;
        }
        if (!editingInfo.getFace().equals(userInfo.getFace()))
        {
            return true;
        }
        // Gender is compared last, as plain ints.
        return editingInfo.getGender() != userInfo.getGender();
    }

    /**
     * Fetches the profile with the stored login token; success fills both beans and the views,
     * failure hands the loader a retry action.
     */
    private void loadMineInfo()
    {
        NetService.getInstance(EditinfoActivity.this).getMineInfo(
                DataHelper.INSTANCE.getLoginToken(),
                new Callback<MineBean>()
                {
                    @Override
                    public void onSuccess(int nextPage, MineBean data, int status)
                    {
                        loadHelper.showState(0);
                        userInfo = data;
                        // Fields are copied one by one so editingInfo starts equal to userInfo yet
                        // is a distinct object; later edits then leave the baseline untouched.
                        editingInfo.setSignature(data.getSignature());
                        editingInfo.setCity(data.getCity());
                        editingInfo.setNickname(data.getNickname());
                        editingInfo.setBirth(data.getBirth());
                        editingInfo.setFace(data.getFace());
                        editingInfo.setGender(data.getGender());
                        fillViews();
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int code)
                    {
                        // The retry listener simply calls loadMineInfo again, so each failed
                        // attempt registers a fresh retry.
                        loadHelper.setErrorCallback(code, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                loadMineInfo();
                            }
                        });
                    }

                    @Override
                    public boolean isAlive()
                    {
                        // Ties this callback to BaseActivity's isRunning state.
                        return EditinfoActivity.this.isRunning();
                    }
                }
        );
    }

    /**
     * Rebuilds editingInfo from the views and submits it; an empty nickname stops the save with a
     * toast before anything is sent.
     */
    private void saveInfo()
    {
        if (editingInfo == null)
            return;
        String nickname = nicknameEdit.getText().toString();
        String birth = birthdayText.getText().toString();
        String city = cityText.getText().toString();
        String signature = signatureEdit.getText().toString();
        // Gender is read from the group's checked id so the value sent matches the checked button
        // even if no change event ran.
        if (genderGroup.getCheckedRadioButtonId() == maleRadio.getId())
        {
            editingInfo.setGender(GENDER_MALE);
        }
        if (genderGroup.getCheckedRadioButtonId() == femaleRadio.getId())
        {
            editingInfo.setGender(GENDER_FEMALE);
        }
        if (TextUtils.isEmpty(nickname))
        {
            ToastUtil.INSTANCE.showMessage(this, "昵称内容不能为空");
            return;
        } else
        {
            editingInfo.setNickname(nickname);
        }
        // An empty birth, city or signature leaves editingInfo's existing value in place, so
        // clearing the signature box sends the previous signature.
        if (!TextUtils.isEmpty(birth))
        {
            editingInfo.setBirth(birth);
        }
        if (!TextUtils.isEmpty(city))
        {
            editingInfo.setCity(city);
        }
        if (!TextUtils.isEmpty(signature))
        {
            editingInfo.setSignature(signature);
        }
        NetService.getInstance(EditinfoActivity.this).editInfo(
                editingInfo,
                new Callback<Object>()
                {
                    @Override
                    public void onSuccess(int nextPage, Object data, int status)
                    {
                        // Only after the server accepts is the submitted object stored as the
                        // local user; then RESULT_OK is set and the screen closes.
                        DataHelper.INSTANCE.setLocalUser(editingInfo);
                        ToastUtil.INSTANCE.showLongToast(
                                EditinfoActivity.this,
                                "保存成功"
                        );
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int code)
                    {
                        // On failure the server's message is shown and the screen stays open, so
                        // the user can try again.
                        ToastUtil.INSTANCE.showMessage(EditinfoActivity.this, msg);
                    }

                    @Override
                    public boolean isAlive()
                    {
                        return EditinfoActivity.this.isRunning();
                    }
                }
        );
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.user_activity_editinfo;
    }

    /**
     * Separate ifs rather than else-if; each view id matches at most one branch.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.tv_save)
        {
            saveInfo();
        }
        if (id == R.id.rl_birthday)
        {
            showBirthPicker();
        }
        if (id == R.id.rl_city)
        {
            showCityPicker();
        }
        if (id == R.id.rl_edit_icon)
        {
            photoUtils.pickImage(this);
        }
        if (id == R.id.iv_back)
        {
            // With changes, the dialog offers two paths: the left button finishes without setting
            // a result, the right one runs saveInfo, which finishes only if the save succeeds.
            if (isInfoChanged())
            {
                if (exitDialog == null)
                {
                    exitDialog = new CommonDialog(this).setContentText("是否保存修改内容？").setDialogTitle(
                            "提示").setLeftButton(
                            "不保存",
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    exitDialog.dismiss();
                                    finish();
                                }
                            }
                    ).setRightButton(
                            "保存",
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    exitDialog.dismiss();
                                    saveInfo();
                                }
                            }
                    );
                }
                exitDialog.show();
            } else
            {
                // Leaving without changes still reports RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * Uploads the cropped image and, on success, puts its URL into editingInfo; the profile on the
     * server changes only when saveInfo later sends it.
     */
    private void uploadAvatar(String path)
    {
        loadHelper.showState(503);
        // The object name joins user id and current milliseconds with no separator, so user id 42
        // at time 123456 gives "42123456.jpg".
        StringBuilder objectName = new StringBuilder();
        objectName.append(String.valueOf(DataHelper.INSTANCE.getUserId()));
        objectName.append(String.valueOf(System.currentTimeMillis()));
        objectName.append(".jpg");

        OSSPutFileUtil uploader =
                new OSSPutFileUtil(
                        objectName.toString(),
                        path,
                        OSSPutFileUtil.TYPE_AVATAR
                );
        uploader.uploadFile(
                this,
                new OSSPutFileUtil.OSSCallBack()
                {
                    @Override
                    public void onSuccess()
                    {
                        loadHelper.showState(0);
                        // The URL is read from the uploader after the upload finishes and stored
                        // only in editingInfo.
                        editingInfo.setFace(uploader.getUrl());
                        // Refreshes editingInfo's text fields; the changed face URL is what
                        // isInfoChanged will later detect.
                        isInfoChanged();
                        ImgUtil.INSTANCE.loadCircle(
                                EditinfoActivity.this,
                                editingInfo.getFace(),
                                avatarView,
                                R.drawable.common_avter_placeholder
                        );
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        // The loader's state changes to 1000 on failure; editingInfo keeps its
                        // previous face.
                        loadHelper.showState(1000);
                        //保存失败
                    }
                }
        );
    }

    /**
     * Builds a new date picker on every tap, limited to year, month and day, with the range ending
     * at the current moment so no future birthday can be chosen.
     */
    private void showBirthPicker()
    {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so the month argument 1 is the second month; the
        // time-of-day fields keep the current time.
        startDate.set(1918, 1, 23);
        birthdayPicker = new TimePickerBuilder(
                this,
                new OnTimeSelectListener()
                {
                    @Override
                    public void onTimeSelect(Date date, View view)
                    {
                        // The date is formatted by TimeUtil and the displayed text is what goes
                        // into editingInfo, so the label and the saved value always match.
                        birthdayText.setText(TimeUtil.formatDate(date.getTime()));
                        editingInfo.setBirth(birthdayText.getText().toString());
                        isInfoChanged();
                    }
                }
        ).setDate(selectedDate).setRangDate(startDate, selectedDate).setCancelColor(0xffea7c7c).setSubmitColor(0xffea7c7c).setContentTextSize(20).setType(new boolean[]{
                true,
                true,
                true,
                false,
                false,
                false
        }).setLabel("年", "月", "日", "时", "分", "秒").setLineSpacingMultiplier(
                1.2f
        ).setTextXOffset(0, 0, 0, 40, 0, -40).isCenterLabel(false).setDividerColor(0xffea7c7c).build();
        birthdayPicker.show();
    }

    private void showCityPicker()
    {
        // Until the lists are loaded a tap opens nothing.
        if (provinces.isEmpty())
            return;
        // A new picker is built on each tap from the lists current at that moment.
        OptionsPickerView cityPicker =
                new OptionsPickerBuilder(
                        this,
                        new OnOptionsSelectListener()
                        {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View view)
                            {
                                // The stored city is "city-district" from the second and third
                                // levels; the province name is left out. With picks (0, 1, 2) the
                                // value is cityNames[0][1] + "-" + districtNames[0][1][2], and for
                                // a city with no areas the district is "" so the value ends in
                                // "-".
                                String city = cityNames.get(options1).get(options2) + "-" +
                                        districtNames.get(options1).get(options2).get(options3);
                                cityText.setText(city);
                                editingInfo.setCity(city);
                                isInfoChanged();
                            }
                        }
                ).setCancelColor(0xffea7c7c).setSubmitColor(0xffea7c7c).setDividerColor(0xffea7c7c).setTextColorCenter(0xff000000).setContentTextSize(20).build();
        // The three lists are handed over as one aligned set, matching the nesting built in
        // loadCityData.
        cityPicker.setPicker(provinces, cityNames, districtNames);
        cityPicker.show();
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator between them, which is
     * harmless for JSON.
     */
    public String readAssetFile(Context context, String fileName)
    {
        StringBuilder output = new StringBuilder();
        String line;
        try
        {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            while ((line = reader.readLine()) != null)
            {
                output.append(line);
            }
            reader.close();
        } catch (IOException e)
        {
            // An IOException is printed and whatever text was read before it is returned.
            e.printStackTrace();
        }
        return output.toString();
    }

    private void loadCityData()
    {
        // The asset is read and parsed off the main thread into lists of its own, handed to the
        // picker fields on the main thread once they are whole.
        new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String cityJsonString = readAssetFile(EditinfoActivity.this, "province.json");
                        ArrayList<CityJsonBean> cityJsonBeans = parseCityJson(cityJsonString);
                        ArrayList<ArrayList<String>> allCities = new ArrayList<>();
                        ArrayList<ArrayList<ArrayList<String>>> allDistricts = new ArrayList<>();
                        // For each province, one list of city names and one list of per-city
                        // district lists are built side by side so the indices stay aligned.
                        for (int i = 0; i < cityJsonBeans.size(); i++)
                        {
                            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
                            ArrayList<ArrayList<String>> districtList = new ArrayList<>();//该省的的地区列表（第三级）
                            for (int cityIndex = 0; cityIndex < cityJsonBeans.get(
                                    i
                            ).getCityList().size(); cityIndex++)
                            {//遍历该省的所有城市
                                String cityName = cityJsonBeans.get(i).getCityList().get(cityIndex).getName();//添加城市
                                cityList.add(cityName);
                                ArrayList<String> districts = new ArrayList<>();//该城市的所有地区列表
                                //无地区数据时添加空字符串
                                if (cityJsonBeans.get(
                                        i
                                ).getCityList().get(cityIndex).getArea() == null || cityJsonBeans.get(i).getCityList().get(cityIndex).getArea().size() == 0)
                                {
                                    // A city without areas gets a single empty entry so its third
                                    // level always has an item at index 0.
                                    districts.add("");
                                } else
                                {
                                    districts.addAll(cityJsonBeans.get(i).getCityList().get(
                                            cityIndex
                                    ).getArea());
                                }
                                districtList.add(districts);
                            }
                            allCities.add(cityList);
                            allDistricts.add(districtList);
                        }
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Assigning on the main thread means showCityPicker, also on the
                                // main thread, never sees half-built lists; if the asset yields no
                                // provinces, the city picker stays disabled.
                                provinces = cityJsonBeans;
                                cityNames = allCities;
                                districtNames = allDistricts;
                            }
                        });
                    }
                }
        ).start();
    }

    /**
     * Parses a JSON array of province objects, converting each element with Gson on its own.
     */
    public ArrayList<CityJsonBean> parseCityJson(String result)
    {//Gson 解析
        ArrayList<CityJsonBean> cityList = new ArrayList<>();
        try
        {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++)
            {
                // A non-object element makes optJSONObject return null, and the resulting
                // exception, like any parse error, ends the loop.
                CityJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityJsonBean.class);
                cityList.add(entity);
            }
        } catch (Exception e)
        {
            // After an error the provinces parsed before it are still returned.
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Runs the avatar flow in two steps: request 201 carries the picked image path in the
     * "picture.result" extra and starts a square crop, and request 202 uploads the file returned
     * by getCropFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(
                requestCode,
                resultCode,
                data
        );
        // Results other than RESULT_OK are ignored, so cancelling either step leaves the avatar as
        // it was.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 201)
            {
                String path = data.getStringExtra(
                        "picture.result");
                photoUtils.cropSquare(
                        this,
                        Uri.parse(path),
                        201
                );
            }
            if (requestCode == 202)
            {
                uploadAvatar(photoUtils.getCropFile().getAbsolutePath());
            }
        }
    }
}
