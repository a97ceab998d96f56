/*
 * Fills AddHouseActivity's add-house form as a user would and checks what the stub backend stores.
 * Wheels for district, street and community load their entries from the server, pictures are files
 * written to the app's files folder and handed back as a gallery result, and the submit goes on
 * through the rights confirmation and a picture code before the house, its certificate and its
 * equipment rows appear in the server's tables. Other tests check that an area which is not a
 * number is refused before any screen starts, and that a half-filled form kept at destroy is
 * offered back on the next visit. Each wheel lists entries for the one picked before it, so the
 * picks go district, street, community.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusCardFragment;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusEquipFragment;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusMsgFragment;
import com.qx1024.userofeasyhousing.widget.add.AddHusInputItemView;
import com.qx1024.userofeasyhousing.widget.add.AddHusNumItemView;

import org.devio.takephoto.model.Image;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddHouseJobsTest extends HouseTestBase {

    /** A picture in the app's files, as the gallery would hand it over. */
    private static String picture(String name, int rgb) throws Exception {
        // Each pixel is the base colour plus its column, so a row is a gradient; for 0x336699 the
        // pixel at column 63 is 0x3366D8 (0x99 + 63 = 0xD8).
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, rgb + x);
            }
        }
        // The file is written under the application's files folder, the path the app later reads
        // when it uploads.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(img, "jpg", f);
        return f.getPath();
    }

    /** The gallery's answer to the picker the screen started: the given pictures. */
    private static void pickFromGallery(Activity screen, String... paths) {
        // Choosing the gallery entry of the source dialog makes the screen start its picker;
        // getNextStartedActivity then yields that picker intent for receiveResult to answer.
        tapInDialog("从相册选择");
        Intent request = shadowOf(screen).getNextStartedActivity();
        ArrayList<Image> picked = new ArrayList<>();
        for (String p : paths) {
            // Each path becomes a takephoto Image, and the list goes back under the "images"
            // extra.
            picked.add(new Image(0, new File(p).getName(), p, true));
        }
        // receiveResult delivers RESULT_OK to the screen's onActivityResult as the picker would;
        // idle runs what that posts.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        idle();
    }

    /** Taps an item of the form and takes the first entry of the wheel it shows, once loaded. */
    private static void pickFirst(View page, int item) {
        ((AddHusInputItemView) page.findViewById(item)).findViewById(R.id.add_hus_function_ll).performClick();
        // Idling runs the tap's work so the wheel dialog is shown before it is fetched.
        idle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The wheel's entries come from the server, so commit waits until the wheel view shows; as
        // nothing is scrolled, commit takes the first entry.
        waitFor("the wheel's entries", () -> wheel.findViewById(R.id.wheelView).isShown());
        wheel.findViewById(R.id.tv_commit).performClick();
        idle();
    }

    private static String content(View page, int item) {
        return ((AddHusInputItemView) page.findViewById(item)).getContent();
    }

    @Test
    public void aSellerAddsAHouseWithPicturesAndCertificatesThenIsOfferedTheSellerMargin() throws Exception {
        // Camera and storage permissions are granted first, so the screen's checks pass when it
        // opens the picture source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UserBean seller = realName(user(7, 20));
        AddHouseActivity add = start(AddHouseActivity.class, intent(AddHouseActivity.class));
        View page = fragment(add, AddHusMsgFragment.class).getView();

        pickFirst(page, R.id.add_hus_item_officarea);
        pickFirst(page, R.id.add_hus_item_livearea);
        pickFirst(page, R.id.add_hus_item_community);
        // With first entries picked, the seed data gives 江汉区, then 万松街道 within it, then 万松园小区
        // within that street.
        assertEquals("江汉区 万松街道 万松园小区", content(page, R.id.add_hus_item_officarea) + " "
                + content(page, R.id.add_hus_item_livearea) + " " + content(page, R.id.add_hus_item_community));
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_no)).setContent("2栋1单元302室");
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_shi)).setContent("3");
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_ting)).setContent("2");
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_wei)).setContent("1");
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_squar)).setContent("88.5");
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_floor)).setContent("5");
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_totalfloor)).setContent("18");
        pickFirst(page, R.id.add_hus_item_decor);
        pickFirst(page, R.id.add_hus_item_uses);

        // The cover's add button opens the picture source dialog that pickFromGallery answers.
        page.findViewById(R.id.add_hus_style_add).performClick();
        pickFromGallery(add, picture("cover.jpg", 0x336699));
        waitFor("the cover", () -> page.findViewById(R.id.add_hus_style_img_re).isShown());
        GridView grid = page.findViewById(R.id.hus_demage_grid);
        // The first cell of the picture grid holds the add button.
        grid.getChildAt(0).findViewById(R.id.dyna_img_item_add).performClick();
        idle();
        pickFromGallery(add, picture("room1.jpg", 0x996633), picture("room2.jpg", 0x669933));
        // The grid's adapter reaches 3 entries once both picked pictures are in.
        waitFor("the pictures", () -> grid.getAdapter().getCount() == 3);

        View cards = fragment(add, AddHusCardFragment.class).getView();
        // Tapping the deed card's left sample opens the source dialog for the deed picture.
        cards.findViewById(R.id.add_hus_item_huscard).findViewById(R.id.add_hus_card_leftsimple).performClick();
        idle();
        pickFromGallery(add, picture("deed.jpg", 0x999999));
        waitFor("the deed", () -> cards.findViewById(R.id.add_hus_item_huscard).findViewById(R.id.add_hus_card_leftimg_re).isShown());

        View equips = fragment(add, AddHusEquipFragment.class).getView();
        ((TextView) equips.findViewById(R.id.add_hus_equip_name)).setText("空调");
        equips.findViewById(R.id.add_hus_equip_add).performClick();

        // Submitting a complete form starts SellRightsEnsureActivity.
        click(add, R.id.hus_add_msg_sumbit);
        Activity rights = next(add, SellRightsEnsureActivity.class);
        click(rights, R.id.sell_rights_ensure_sumbit);
        // Submitting before both boxes are ticked is refused with this toast.
        assertEquals("请确认房产未查封", toast());
        // Ticks both boxes, then submits again.
        for (int id : new int[]{R.id.sell_right_ensure1, R.id.sell_right_ensure2, R.id.sell_rights_ensure_sumbit}) {
            Thread.sleep(600); // the screen drops taps closer than half a second
            click(rights, id);
        }
        SellAccessImgVeryActivity very = next(rights, SellAccessImgVeryActivity.class);
        // The picture code is fetched from the server, so the field is filled only once its image
        // shows.
        waitFor("the picture code", () -> very.findViewById(R.id.sell_acc_imgvery).isShown());
        // A wrong code is refused with a toast; the right one is the last code the server stored
        // in imageCodes.
        type(very, R.id.sell_acc_imgcode, "XXXX");
        click(very, R.id.sell_access_img_sumbit);
        assertEquals("验证码不正确，请重新输入", toast());
        List<Map<String, Object>> codes = rows("imageCodes");
        type(very, R.id.sell_acc_imgcode, (String) codes.get(codes.size() - 1).get("code"));
        // The row count before the submit is the index the new house gets, used at 682.
        int houses = rows("houses").size();
        click(very, R.id.sell_access_img_sumbit);
        waitFor("the house", () -> rows("houses").size() > houses);
        waitFor("the result", () -> dialogTexts().contains("上传成功"));

        Map<String, Object> house = rows("houses").get(houses);
        assertEquals(seller.getId(), ((Number) house.get("userId")).intValue());
        // Floor and total floor are joined as 5/18; the layout is built from the three number
        // items, 3 rooms, 2 halls, 1 bath.
        assertEquals("万松园小区 2栋1单元302室 3室2厅1卫 88.5 5/18 1", house.get("community") + " " + house.get("roomNum") + " " + house.get("layout")
                + " " + house.get("area") + " " + house.get("floor") + "/" + house.get("totalFloor") + " " + house.get("status"));
        // From the seed regions: district id 5 as regionId, street id 2 as districtId, community
        // id 9.
        assertEquals("江汉区-万松街道 5 2 9", house.get("region") + " " + house.get("regionId") + " " + house.get("districtId") + " " + house.get("communityId"));
        assertTrue(house.get("cover").toString().contains("/files/"));
        // Only the two room pictures go in userImgs; the cover is stored apart in cover.
        assertEquals(2, ((List<?>) house.get("userImgs")).size());
        Map<String, Object> cert = rows("certs").stream().filter(c -> c.get("houseId").equals(house.get("id"))).findFirst().get();
        assertEquals(1, ((List<?>) cert.get("propertyCert")).size());
        assertTrue(rows("equips").stream().anyMatch(e -> e.get("houseId").equals(house.get("id")) && "空调".equals(e.get("name"))));

        // Closing the success dialog starts PayMarginActivity with intentAction 30 and skip set.
        tapInDialog("我知道了");
        Activity pay = next(very, PayMarginActivity.class);
        assertEquals(30, pay.getIntent().getIntExtra("intentAction", 0));
        assertTrue(pay.getIntent().getBooleanExtra("skip", false));
    }

    @Test
    public void anAreaThatIsNoNumberIsRefusedWithAToast() {
        user(7, 20);
        AddHouseActivity add = start(AddHouseActivity.class, intent(AddHouseActivity.class));
        View page = fragment(add, AddHusMsgFragment.class).getView();
        pickFirst(page, R.id.add_hus_item_officarea);
        pickFirst(page, R.id.add_hus_item_livearea);
        pickFirst(page, R.id.add_hus_item_community);
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_no)).setContent("2栋1单元302室");
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_squar)).setContent("88..5");

        // "88..5" is no number, so submit shows the area toast and starts nothing.
        click(add, R.id.hus_add_msg_sumbit);
        assertEquals("请输入正确的面积数据", toast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void anUnfinishedFormIsKeptWhenLeftAndOfferedBackOnTheNextVisit() {
        user(7, 20);
        ActivityController<AddHouseActivity> first = Robolectric.buildActivity(AddHouseActivity.class, intent(AddHouseActivity.class)).setup();
        View page = fragment(first.get(), AddHusMsgFragment.class).getView();
        pickFirst(page, R.id.add_hus_item_officarea);
        pickFirst(page, R.id.add_hus_item_livearea);
        ((AddHusNumItemView) page.findViewById(R.id.add_hus_item_shi)).setContent("2");
        ((AddHusInputItemView) page.findViewById(R.id.add_hus_item_squar)).setContent("64");
        // The controller takes the first screen through pause, stop and destroy, where the
        // unfinished form is kept.
        first.pause().stop().destroy();

        AddHouseActivity again = start(AddHouseActivity.class, intent(AddHouseActivity.class));
        // A new screen finds the kept form and asks whether to go on with it.
        assertTrue(dialogTexts().contains("是否要继续上次的未保存的房源输入？"));
        tapInDialog("继续输入");
        View restored = fragment(again, AddHusMsgFragment.class).getView();
        assertEquals("江汉区 万松街道 2 64", content(restored, R.id.add_hus_item_officarea) + " " + content(restored, R.id.add_hus_item_livearea) + " "
                + ((AddHusNumItemView) restored.findViewById(R.id.add_hus_item_shi)).getContent() + " " + content(restored, R.id.add_hus_item_squar));
        // the street wheel works again for the restored district
        pickFirst(restored, R.id.add_hus_item_community);
        // The restored street lets the community wheel load its entries again, so its first pick
        // is 万松园小区.
        assertEquals("万松园小区", content(restored, R.id.add_hus_item_community));
    }
}
