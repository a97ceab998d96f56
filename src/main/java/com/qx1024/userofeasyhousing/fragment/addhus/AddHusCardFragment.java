/*
 * Collects photos of a house's property certificate and ID documents, either as the owner alone or
 * with an agent's extra papers. Four card item views each hold a left and a right picture.
 * initData gives every card a listener that assigns its two request codes and records them in
 * cardItemViewMap, so takeSuccess can route each picked photo back to the card that asked for it.
 * selectMode decides which cards are visible and which pictures checkValueValid packs into
 * preferDataBean. Callers must run checkValueValid before getPreferDatas, which otherwise returns
 * null.
 */
package com.qx1024.userofeasyhousing.fragment.addhus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.bean.AddHusCardPreferDataBean;
import com.qx1024.userofeasyhousing.bean.HouseCertBean;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.fragment.BasePhotoFragment;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.add.AddHusCardItemView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;

public class AddHusCardFragment extends BasePhotoFragment {

    /**
     * Built only by checkValueValid and replaced on each call; null until the first call.
     */
    private AddHusCardPreferDataBean preferDataBean;

    private static final int SELECT_MODE_OWNER = 10;
    private static final int SELECT_MODE_AGENT = 20;

    private AddHusCardItemView add_hus_item_huscard;
    private AddHusCardItemView add_hus_item_ownercard;
    private AddHusCardItemView add_hus_item_agentpaper;
    private AddHusCardItemView add_hus_item_sellcard;
    private ImageView add_hus_card_owner_icon;
    private ImageView add_hus_card_agent_icon;
    private LinearLayout add_hus_card_owner;
    private LinearLayout add_hus_card_agent;

    private View view;
    /**
     * Maps each request code to the card view that owns it, with two codes per card, for example
     * 221 and 222 to the owner ID card. Filled by the HusCardFunctionListener constructor and read
     * by takeSuccess.
     */
    private Map<Integer, AddHusCardItemView> cardItemViewMap = new HashMap<>();
    /**
     * Starts in owner mode.
     */
    private int selectMode = SELECT_MODE_OWNER;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before initView, which finds every child view through this field.
        view = inflater.inflate(R.layout.fragment_add_hus_card, container, false);
        initView();
        // Runs after initView because the listeners are attached to card views that initView looks
        // up.
        initData();
        return view;
    }

    private void initView() {
        add_hus_card_owner = (LinearLayout) view.findViewById(R.id.add_hus_card_owner);
        add_hus_card_agent = (LinearLayout) view.findViewById(R.id.add_hus_card_agent);
        add_hus_card_owner_icon = (ImageView) view.findViewById(R.id.add_hus_card_owner_icon);
        add_hus_card_agent_icon = (ImageView) view.findViewById(R.id.add_hus_card_agent_icon);

        add_hus_item_huscard = (AddHusCardItemView) view.findViewById(R.id.add_hus_item_huscard);
        add_hus_item_ownercard = (AddHusCardItemView) view.findViewById(R.id.add_hus_item_ownercard);
        add_hus_item_agentpaper = (AddHusCardItemView) view.findViewById(R.id.add_hus_item_agentpaper);
        add_hus_item_sellcard = (AddHusCardItemView) view.findViewById(R.id.add_hus_item_sellcard);
        add_hus_card_owner.setOnClickListener(this);
        add_hus_card_agent.setOnClickListener(this);
    }

    /**
     * Fills the cards from existing certificate data, so it must run after onCreateView has set
     * the card fields. A null or empty auth value selects owner mode and leaves the agent cards
     * untouched. Any other value selects agent mode and puts auth into the agent paper's left slot
     * (231) and the agent ID front and back into 241 and 242.
     */
    public void setCertData(HouseCertBean certData) {
        String auth = certData.getAuth();

        add_hus_item_huscard.setPic(certData.getPropertyCert());
        add_hus_item_ownercard.setPic(certData.getOwnerIdP(), 221);
        add_hus_item_ownercard.setPic(certData.getOwnerIdN(), 222);
        if (TextUtils.isEmpty(auth)){
            swithAgentMode(SELECT_MODE_OWNER);
        }
        else {
            swithAgentMode(SELECT_MODE_AGENT);
            add_hus_item_agentpaper.setPic(auth, 231);
            add_hus_item_sellcard.setPic(certData.getAgentIdP(), 241);
            add_hus_item_sellcard.setPic(certData.getAgentIdN(), 242);
        }
    }

    private void initData() {
        // Code pairs (left, right) are 211/212 property certificate, 221/222 owner ID, 231/232
        // agent paper and 241/242 seller ID. Creating each listener also registers its codes on
        // the card and in cardItemViewMap.
        add_hus_item_huscard.setCardFunctionListener(new HusCardFunctionListener(add_hus_item_huscard, 211, 212));
        add_hus_item_ownercard.setCardFunctionListener(new HusCardFunctionListener(add_hus_item_ownercard, 221, 222));
        add_hus_item_agentpaper.setCardFunctionListener(new HusCardFunctionListener(add_hus_item_agentpaper, 231, 232));
        add_hus_item_sellcard.setCardFunctionListener(new HusCardFunctionListener(add_hus_item_sellcard, 241, 242));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two mode buttons are handled here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_hus_card_owner:{
                // Switches only when the mode actually changes, so tapping the mode that is
                // already selected does nothing.
                if (selectMode != SELECT_MODE_OWNER){
                    swithAgentMode(SELECT_MODE_OWNER);
                }
                break;
            }
            case R.id.add_hus_card_agent:{
                if (selectMode != SELECT_MODE_AGENT){
                    swithAgentMode(SELECT_MODE_AGENT);
                }
                break;
            }
        }
    }

    /**
     * Stores the mode, swaps the two selection icons and shows or hides the agent paper and seller
     * ID cards. Hiding those cards in owner mode does not clear their pictures. A value that is
     * neither constant is stored but changes nothing on screen.
     */
    private void swithAgentMode(int mode){
        this.selectMode = mode;
        if (selectMode == SELECT_MODE_OWNER){  //房主
            add_hus_card_owner_icon.setImageResource(R.drawable.login_text_choose);
            add_hus_card_agent_icon.setImageResource(R.drawable.swl_cicle_nor);
            add_hus_item_agentpaper.setVisibility(View.GONE);
            add_hus_item_sellcard.setVisibility(View.GONE);
        }
        else if (selectMode == SELECT_MODE_AGENT){//代理
            add_hus_card_owner_icon.setImageResource(R.drawable.swl_cicle_nor);
            add_hus_card_agent_icon.setImageResource(R.drawable.login_text_choose);
            add_hus_item_agentpaper.setVisibility(View.VISIBLE);
            add_hus_item_sellcard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void takeSuccess(TResult result, int requestCode) {
        // Results whose request code was never registered here are ignored.
        if (cardItemViewMap.containsKey(requestCode)) {
            // Prefers the compressed file and falls back to the original path when compression
            // produced none.
            String path = result.getImage().getCompressPath();
            if (TextUtils.isEmpty(path))
                path = result.getImage().getOriginalPath();

            AddHusCardItemView itemView = cardItemViewMap.get(requestCode);
            // Passes the code together with the path. The card was given both of its codes by
            // HusCardFunctionListener, so, for example, 222 lands on the owner card alongside its
            // right-side code.
            itemView.setPic(path, requestCode);
        }
    }

    public AddHusCardPreferDataBean getPreferDatas(){
        return this.preferDataBean;
    }

    /**
     * Always returns true. It snapshots the current picture paths into preferDataBean: five values
     * in owner mode, and eight in agent mode, which adds the agent paper's left picture and the
     * seller ID front and back.
     */
    public boolean checkValueValid(){
        boolean able = true;

        String husCardPic1 = add_hus_item_huscard.getLeftPic();
        String husCardPic2 = add_hus_item_huscard.getRightPic();

        String ownerCardF = add_hus_item_ownercard.getLeftPic();
        String ownerCardB = add_hus_item_ownercard.getRightPic();

        if (selectMode == SELECT_MODE_OWNER){
            preferDataBean = new AddHusCardPreferDataBean(this.selectMode, husCardPic1, husCardPic2, ownerCardF, ownerCardB);
            return able;
        }
        else if (selectMode == SELECT_MODE_AGENT){
            String handleCardPic = add_hus_item_agentpaper.getLeftPic();
            String sellIDCardPicF = add_hus_item_sellcard.getLeftPic();
            String sellIDCardPicB = add_hus_item_sellcard.getRightPic();
            preferDataBean = new AddHusCardPreferDataBean(this.selectMode, husCardPic1, husCardPic2, ownerCardF, ownerCardB, handleCardPic, sellIDCardPicF, sellIDCardPicB);
            return able;
        }

        // Reached only if selectMode holds neither constant; preferDataBean then keeps its
        // previous value.
        return able;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is saved so that onViewStateRestored can reapply card visibility before
        // restoring pictures.
        outState.putInt("selectMode",this.selectMode);

        String husCardPic1 = add_hus_item_huscard.getLeftPic();
        String husCardPic2 = add_hus_item_huscard.getRightPic();

        String ownerCardF = add_hus_item_ownercard.getLeftPic();
        String ownerCardB = add_hus_item_ownercard.getRightPic();

        outState.putString("husCardLeftPic", husCardPic1);
        outState.putString("husCardRightPic", husCardPic2);
        outState.putString("ownerCardF", ownerCardF);
        outState.putString("ownerCardB", ownerCardB);

        // Agent pictures are saved only in agent mode. After a save in owner mode those keys are
        // absent and read back as null.
        if (selectMode == SELECT_MODE_AGENT){
            String handleCardPic = add_hus_item_agentpaper.getLeftPic();
            String sellIDCardPicF = add_hus_item_sellcard.getLeftPic();
            String sellIDCardPicB = add_hus_item_sellcard.getRightPic();

            outState.putString("handleCardPic", handleCardPic);
            outState.putString("sellIDCardPicF", sellIDCardPicF);
            outState.putString("sellIDCardPicB", sellIDCardPicB);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            // Falls back to the current mode when the key is missing.
            selectMode = savedInstanceState.getInt("selectMode", selectMode);
            // The mode is applied first, so the agent cards are shown or hidden before their
            // pictures are set.
            swithAgentMode(selectMode);

            String husCardLeftPic = savedInstanceState.getString("husCardLeftPic");
            String husCardRightPic = savedInstanceState.getString("husCardRightPic");
            String ownerCardF = savedInstanceState.getString("ownerCardF");
            String ownerCardB = savedInstanceState.getString("ownerCardB");

            // Uses the same codes that initData registered, so each path goes back to the same
            // slot it was saved from.
            add_hus_item_huscard.setPic(husCardLeftPic, 211);
            add_hus_item_huscard.setPic(husCardRightPic, 212);

            add_hus_item_ownercard.setPic(ownerCardF, 221);
            add_hus_item_ownercard.setPic(ownerCardB, 222);

            // These may be null when the state was saved in owner mode, and they are passed to
            // setPic as they are.
            String handleCardPic = savedInstanceState.getString("handleCardPic");
            String sellIDCardPicF = savedInstanceState.getString("sellIDCardPicF");
            String sellIDCardPicB = savedInstanceState.getString("sellIDCardPicB");

            add_hus_item_agentpaper.setPic(handleCardPic, 231);
            add_hus_item_sellcard.setPic(sellIDCardPicF, 241);
            add_hus_item_sellcard.setPic(sellIDCardPicB, 242);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a short toast and returns false, so one statement can both report a failed check and
     * give its result.
     */
    private boolean threaFailToast(String toast){
        ToastUtil.showToast(getContext(), toast, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Connects one card view's callbacks to the picture dialog and the viewer, carrying that
     * card's left and right request codes.
     */
    private class HusCardFunctionListener implements AddHusCardItemView.HusCardFunctionListener{

        private int leftRequestCode;
        private int rightRequestCode;

        public HusCardFunctionListener(AddHusCardItemView itemView, int leftRequestCode, int rightRequestCode){
            this.leftRequestCode = leftRequestCode;
            this.rightRequestCode = rightRequestCode;
            itemView.setLeftRequestCode(leftRequestCode);
            itemView.setRightRequestCode(rightRequestCode);
            // Both codes point to the same view, so a result for either side finds its card.
            cardItemViewMap.put(leftRequestCode, itemView);
            cardItemViewMap.put(rightRequestCode, itemView);
        }

        @Override
        public void selectLeftPic() {
            // The dialog lets the user choose between camera and gallery. The chosen action starts
            // the picker with this side's code, which takeSuccess later receives.
            DialogUtil.showUserPicDialog(getContext(), new PicPickListener(leftRequestCode));
        }

        @Override
        public void selectRightPic() {
            DialogUtil.showUserPicDialog(getContext(), new PicPickListener(rightRequestCode));
        }

        /**
         * Opens the full-screen photo viewer with the card's current images and the tapped index.
         * po supplies the tapped view's on-screen left and top, and a fixed 200 by 100 dp size is
         * converted to pixels for the width and height extras.
         */
        @Override
        public void selectPic(List<ImageBean> datas, int position, int[] po) {
            Intent intent = new Intent(getContext(), DragPhotoActivityV2.class);
            intent.putExtra ("IMAGELIST", (Serializable) datas);          //现存照片
            intent.putExtra ("ONCLICKPOS",position);                           //点击的序号

            intent.putExtra("left", po[0]);
            intent.putExtra("top", po[1]);
            intent.putExtra("height", DisplayUtil.dip2px(getContext(), 100.0F));
            intent.putExtra("width", DisplayUtil.dip2px(getContext(), 200.0F));

            startActivity(intent);
            // Passing 0 and 0 turns off the default activity transition animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Carries one slot's request code into the photo picker, so the result reaches takeSuccess
     * with that code.
     */
    class PicPickListener implements DialogUtil.OnPicChooseListener {

        private int requestCode;

        public PicPickListener(int requestCode){
            this.requestCode = requestCode;
        }

        @Override
        public void takePhoto() {
            callTakePhoto(false).requestCode(requestCode).start();
        }

        @Override
        public void pickDcim() {
            // Gallery picks are limited to one image because each slot holds a single path.
            callTakePhoto(true).requestCode(requestCode).limit(1).start();
        }
    }
}
