/*
 * Shows saved addresses as RecyclerView rows, each with edit and delete buttons, a distinct look
 * for the default row, and optional tap-to-select with a check icon. setAddresses supplies the
 * list; onBindViewHolder fills each row from addresses.get(position) and wires its clicks. A
 * delete tap goes through requestDeleteWithPrompt, which shows a confirm dialog. On confirm,
 * removeAddressFromStore either calls the onDeleteAddress callback or deletes through
 * CartDatabase, depending on AppConfig.STORE_PLATFORM. A selection tap reports the row to
 * selectionListener, stores it in selectedPosition and redraws every row so only that row's check
 * turns green.
 */
package com.qualaro.robin.kotlin.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Address;
import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.activity.NewAddressActivity;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.strings.AddressPageStrings;
import com.qualaro.robin.kotlin.strings.AlertStrings;
import com.qualaro.robin.kotlin.strings.LabelStrings;
import com.qualaro.utils.Translation;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    /**
     * Used to inflate rows, read string and drawable resources, and start the edit screen.
     */
    private Context context;
    /**
     * Starts as an empty list, so getItemCount is 0 until setAddresses runs; every bind and click
     * reads rows from here by position.
     */
    private List<Address> addresses;
    /**
     * Null until setSelectionListener is called; while null, row taps do nothing even when
     * showSelection is true.
     */
    private OnAddressSelectedListener selectionListener;
    /**
     * Receives the address id and the row position when a delete is confirmed on the StoreHippo or
     * Shopify platform.
     */
    private Function2<? super String, ? super Integer, Unit> onDeleteAddress;
    /**
     * Row index drawn as the default address; for example 0 makes the first row hide its details
     * and its delete button and show the default label instead.
     */
    private int defaultPosition;
    /**
     * Null means no row has been picked, and bind then leaves the check image's drawable as it is.
     */
    private Integer selectedPosition;
    /**
     * False hides the check image and attaches no row-tap handler.
     */
    private boolean showSelection;
    /**
     * Set in onAttachedToRecyclerView and null before it; the selection tap reads it to avoid
     * notifying while layout is being computed.
     */
    private RecyclerView recyclerView;
    /**
     * Passed unchanged to CartDatabase.deleteUser on the local-delete path; it is not null-checked
     * here.
     */
    private DatabaseHelper addressListener;
    /**
     * Host for the confirm and no-internet dialogs.
     */
    private FragmentActivity activity;

    public AddressAdapter(Context mContext, FragmentActivity activity, Function2<? super String, ? super Integer, Unit> onDeleteAddress, int defaultPosition, boolean showSelection, DatabaseHelper addressListener) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onDeleteAddress, "onDeleteAddress");
        this.context = mContext;
        this.activity = activity;
        this.onDeleteAddress = onDeleteAddress;
        this.defaultPosition = defaultPosition;
        this.showSelection = showSelection;
        this.addressListener = addressListener;
        this.addresses = new ArrayList<>();
    }

    /**
     * Shared do-nothing action, used as the confirm dialog's "No" handler; invoke returns
     * Unit.INSTANCE because the dialog expects a Kotlin Function0.
     */
    static final class NoOpAction extends Lambda implements Function0 {

        public static final NoOpAction INSTANCE = new NoOpAction();

        NoOpAction() {
            super(0);
        }

        public void invokeAction() {}

        @Override
        public Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    /**
     * When connected, asks the user to confirm and deletes only on "Yes". When offline, shows the
     * no-internet dialog, whose retry calls this method again so connectivity is checked afresh.
     * Any exception is printed and swallowed, so in that case no dialog appears and nothing is
     * deleted.
     */
    private final void requestDeleteWithPrompt(String addressId, int position) {
        try {
            if (MyApplicationKt.connectivity.isConnected()) {
                UiHelper.Companion companion = UiHelper.Companion;
                FragmentActivity currentActivity = this.activity;
                // Each dialog text is fetched with a translation key, and the matching string
                // resource is passed as the second argument.
                String positiveText = Translation.fetchTranslation(AddressPageStrings.INSTANCE.getAlertRemoveAddress(), this.context.getResources().getString(R.string.want_to_removeaddress_message));
                Intrinsics.checkNotNullExpressionValue(positiveText, "Translation.fetchTransla\u2026o_removeaddress_message))");
                String positiveButton = Translation.fetchTranslation(AlertStrings.INSTANCE.getAlertPositiveYes(), this.context.getResources().getString(R.string.alert_positive_yes));
                Intrinsics.checkNotNullExpressionValue(positiveButton, "Translation.fetchTransla\u2026ring.alert_positive_yes))");
                String negativeButton = Translation.fetchTranslation(AlertStrings.INSTANCE.getAlertNegativeNo(), this.context.getResources().getString(R.string.alert_negtive_no));
                Intrinsics.checkNotNullExpressionValue(negativeButton, "Translation.fetchTransla\u2026string.alert_negtive_no))");
                final class ConfirmDeleteAction extends Lambda implements Function0 {
                    @Override
                    public Object invoke() {
                        invokeAction();
                        return Unit.INSTANCE;
                    }

                    public void invokeAction() {
                        removeAddressFromStore(addressId, position);
                    }

                    ConfirmDeleteAction() {
                        super(0);
                    }
                }
                // The positive button runs ConfirmDeleteAction, which deletes; the negative button
                // runs NoOpAction, so "No" changes nothing.
                companion.showTwoButtonDialog(currentActivity, positiveText, positiveButton, negativeButton, new ConfirmDeleteAction(), NoOpAction.INSTANCE);
            } else {
                // Offline: the dialog's retry asks again
                final class RetryDeleteAction extends Lambda implements Function0 {
                    @Override
                    public Object invoke() {
                        invokeAction();
                        return Unit.INSTANCE;
                    }

                    public void invokeAction() {
                        requestDeleteWithPrompt(addressId, position);
                    }

                    RetryDeleteAction() {
                        super(0);
                    }
                }
                UiHelper.Companion.showNoInternetDialog(activity, new RetryDeleteAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to onDeleteAddress exactly as the StoreHippo branch does.
     */
    private final void dispatchDelete(String addressId, int position) {
        this.onDeleteAddress.invoke(addressId, position);
    }

    // StoreHippo and Shopify delete through the callback, other platforms through the local store
    private final void removeAddressFromStore(String addressId, int position) {

        // A null platform skips the switch and falls through to the local delete, as does any
        // platform name not listed.
        String storePlatForm = AppConfig.STORE_PLATFORM;
        if (storePlatForm != null) {
            switch (storePlatForm) {
                case "StoreHippo":
                    this.onDeleteAddress.invoke(addressId, position);
                    return;
                case "Shopify":
                    this.dispatchDelete(addressId, position);
                    return;
                default:
            }
        }

        // Local path: looks up the row again by position and deletes by its address id; a null
        // entry passes a null id to deleteUser.
        Address address = addresses.get(position);
        CartDatabase.deleteUser(address == null ? null : address.getAddressID(), this.addressListener);
    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    public final List<Address> getAddresses() {
        return this.addresses;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Edit address
        holder.getEditButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewAddressActivity.editingAddress = (Address) addresses.get(position);
                Intent intent = new Intent(context, NewAddressActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Delete address
        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String addressId = ((Address) addresses.get(position)).getAddressID();
                requestDeleteWithPrompt(addressId, position);
            }
        });
        // A null last name is replaced with an empty string on the stored Address itself, so the
        // model is changed as a side effect of binding.
        try {
            if (((Address) this.addresses.get(position)).getLastName() == null) {
                ((Address) this.addresses.get(position)).setLastName("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Address
        CustomTextView firstNameView = holder.getFirstNameView();
        firstNameView.setText(((Address) this.addresses.get(position)).getName());

        // A null address1 fails the Intrinsics check and the bind throws; an empty one hides the
        // view with GONE so the row takes no space for it.
        String addressOne = ((Address) this.addresses.get(position)).getAddress1();
        Intrinsics.checkNotNullExpressionValue(addressOne, "data[position]!!.address1");
        if (addressOne.length() > 0) {
            holder.getAddress1View().setVisibility(View.VISIBLE);
            CustomTextView address1View = holder.getAddress1View();
            address1View.setText(((Address) this.addresses.get(position)).getAddress1());
        } else {
            holder.getAddress1View().setVisibility(View.GONE);
        }
        // Same rule as address1: a null value throws, an empty value hides the line.
        String addressTwo = ((Address) this.addresses.get(position)).getAddress2();
        Intrinsics.checkNotNullExpressionValue(addressTwo, "data[position]!!.address2");
        if (addressTwo.length() > 0) {
            holder.getAddress2View().setVisibility(View.VISIBLE);
            CustomTextView address2View = holder.getAddress2View();
            address2View.setText(((Address) this.addresses.get(position)).getAddress2());
        } else {
            holder.getAddress2View().setVisibility(View.GONE);
        }
        CustomTextView cityView = holder.getCityView();
        cityView.setText(((Address) this.addresses.get(position)).getCity());

        CustomTextView stateView = holder.getStateView();
        stateView.setText(((Address) this.addresses.get(position)).getState());

        CustomTextView countryView = holder.getCountryView();
        countryView.setText(((Address) this.addresses.get(position)).getCountry());

        // Only the exact string "0" hides the zipcode; areEqual is null-safe, so a null zipcode
        // takes the visible branch.
        if (Intrinsics.areEqual(((Address) this.addresses.get(position)).getZipcode(), "0")) {
            holder.getZipcodeView().setVisibility(View.GONE);
        } else {
            holder.getZipcodeView().setVisibility(View.VISIBLE);
            CustomTextView zipcodeView = holder.getZipcodeView();
            zipcodeView.setText(((Address) this.addresses.get(position)).getZipcode());
        }

        CustomTextView phoneView = holder.getPhoneView();
        phoneView.setText(((Address) this.addresses.get(position)).getPhone());

        // The default row swaps its address details and delete button for the default label and
        // icon; the label text is translated, with the string resource as the second argument.
        if (this.defaultPosition == position) {
            holder.getAddressContainer().setVisibility(View.GONE);
            holder.getDeleteButton().setVisibility(View.GONE);
            holder.getDefaultLabel().setText(Translation.fetchTranslation(LabelStrings.INSTANCE.getDefaultAddress(), this.context.getResources().getString(R.string.default_address)));
            holder.getDefaultLabel().setVisibility(View.VISIBLE);
            holder.getDefaultIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getDefaultLabel().setVisibility(View.GONE);
            holder.getAddressContainer().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getDefaultIcon().setVisibility(View.GONE);
        }

        // The selected row gets the green check and every other row the black one; for example,
        // with selectedPosition 2, rows 0, 1 and 3 are black and row 2 is green.
        if (this.selectedPosition != null) {
            int selected = this.selectedPosition.intValue();
            if (selected != position) {
                AppCompatImageView checkImage = holder.getCheckImage();
                checkImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_check_circle_black));
            } else {
                AppCompatImageView checkImage = holder.getCheckImage();
                checkImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_check_circle_green));
            }
        }

        // A tap makes this row's check visible, reports the position, and stores it. It then
        // redraws all rows so the previous selection's check turns black.
        if (this.showSelection) {
            holder.getLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (selectionListener != null) {
                        holder.getCheckImage().setVisibility(View.VISIBLE);
                        OnAddressSelectedListener listener = selectionListener;
                        Intrinsics.checkNotNull(listener);
                        listener.onAddressSelected(position);
                        setSelectedPosition(position);
                        if (recyclerView != null) {
                            RecyclerView attachedView = recyclerView;
                            Intrinsics.checkNotNull(attachedView);
                            // RecyclerView throws if notifyDataSetChanged is called while it is
                            // computing a layout, so in that case the redraw is skipped and the
                            // new selection shows on the next bind.
                            if (!attachedView.isComputingLayout()) {
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            });
        } else {
            holder.getCheckImage().setVisibility(View.GONE);
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated against the parent for its layout params but with attachToRoot false, because
        // the RecyclerView attaches row views itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_list_my_address, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(mCon\u2026y_address, parent, false)");
        return new AddressViewHolder(view);
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row.
     */
    public final void setAddresses(List<Address> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.addresses = value;
        this.notifyDataSetChanged();
    }

    public final void setSelectionListener(OnAddressSelectedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.selectionListener = listener;
    }

    /**
     * Only stores the value; rows reflect it on their next bind, so callers outside the row tap
     * must trigger a refresh themselves.
     */
    public final void setSelectedPosition(Integer position) {
        this.selectedPosition = position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the view so the selection tap can check isComputingLayout before notifying.
        this.recyclerView = recyclerView;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(int position);
    }

    /**
     * Finds every row view once, at creation; each lookup is checked non-null, so a row layout
     * missing any of these ids fails when the holder is built rather than later during bind.
     */
    public static final class AddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat layout;
        private AppCompatImageView editButton;
        private AppCompatImageView checkImage;
        private CustomTextView cityView;
        private CustomTextView stateView;
        private CustomTextView countryView;
        private CustomTextView firstNameView;
        private CustomTextView address1View;
        private CustomTextView address2View;
        private View addressContainer;
        private CustomTextView phoneView;
        private CustomTextView zipcodeView;
        private AppCompatImageView deleteButton;
        private CustomTextView defaultLabel;
        private AppCompatImageView defaultIcon;

        public final LinearLayoutCompat getLayout() {
            return this.layout;
        }

        public final CustomTextView getDefaultLabel() {
            return this.defaultLabel;
        }

        public final AppCompatImageView getDefaultIcon() {
            return this.defaultIcon;
        }

        public final AppCompatImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final AppCompatImageView getEditButton() {
            return this.editButton;
        }

        public final AppCompatImageView getCheckImage() {
            return this.checkImage;
        }

        public final CustomTextView getCityView() {
            return this.cityView;
        }

        public final CustomTextView getCountryView() {
            return this.countryView;
        }

        public final CustomTextView getFirstNameView() {
            return this.firstNameView;
        }

        public final CustomTextView getAddress1View() {
            return this.address1View;
        }

        public final CustomTextView getPhoneView() {
            return this.phoneView;
        }

        public final CustomTextView getZipcodeView() {
            return this.zipcodeView;
        }

        public final CustomTextView getStateView() {
            return this.stateView;
        }

        public final CustomTextView getAddress2View() {
            return this.address2View;
        }

        public final View getAddressContainer() {
            return this.addressContainer;
        }

        public AddressViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            AppCompatImageView imageView = (AppCompatImageView) view.findViewById(ViewIds.imgEditButton);
            Intrinsics.checkNotNullExpressionValue(imageView, "view.imgEditButton");
            this.editButton = imageView;
            imageView = (AppCompatImageView) view.findViewById(ViewIds.imgDeleteButton);
            Intrinsics.checkNotNullExpressionValue(imageView, "view.imgDeleteButton");
            this.deleteButton = imageView;
            View containerView = view.findViewById(ViewIds.viewMyAddress);
            Intrinsics.checkNotNullExpressionValue(containerView, "view.viewMyAddress");
            this.addressContainer = containerView;
            CustomTextView textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressFirstName);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressFirstName");
            this.firstNameView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressOne);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressOne");
            this.address1View = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressTwo);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressTwo");
            this.address2View = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressCity);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressCity");
            this.cityView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressState);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressState");
            this.stateView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressCountry);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressCountry");
            this.countryView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressPinCode);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressPinCode");
            this.zipcodeView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvMyAddressPhone);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvMyAddressPhone");
            this.phoneView = textView;
            textView = (CustomTextView) view.findViewById(ViewIds.tvDefaultAddress);
            Intrinsics.checkNotNullExpressionValue(textView, "view.tvDefaultAddress");
            this.defaultLabel = textView;
            LinearLayoutCompat layoutView = (LinearLayoutCompat) view.findViewById(ViewIds.llAddressLayout);
            Intrinsics.checkNotNullExpressionValue(layoutView, "view.llAddressLayout");
            this.layout = layoutView;
            AppCompatImageView indicatorView = (AppCompatImageView) view.findViewById(ViewIds.check_imageview);
            Intrinsics.checkNotNullExpressionValue(indicatorView, "view.check_imageview");
            this.checkImage = indicatorView;
            indicatorView = (AppCompatImageView) view.findViewById(ViewIds.ivDefaultAddress);
            Intrinsics.checkNotNullExpressionValue(indicatorView, "view.ivDefaultAddress");
            this.defaultIcon = indicatorView;
        }
    }
}
