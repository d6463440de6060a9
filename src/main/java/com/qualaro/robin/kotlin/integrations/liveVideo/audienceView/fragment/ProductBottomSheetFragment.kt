/*
 * Shows a live-video shopping bottom sheet in one of two modes: a list of the stream's products,
 * or one product with its options, price, stock state, cart button and wishlist heart. In list
 * mode, tapping a row dismisses this sheet and opens a new single-product instance for that
 * position. In single-product mode, option picks flow into selectedOptions and are joined into
 * selectedVariantTitle. bindProductUi then has LiveVideoViewModel build the cart Product and
 * report price and stock flags, which switch between the add, view-in-cart and sold-out buttons.
 * The option list panel and the product panel swap visibility; the down arrow, the back key and a
 * variant pick all return to the product panel, and after a short delay the sheet follows live
 * product updates for the channel.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Customer
import app.model.Product
import app.features.Wishlist
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jayleighs.R
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.kotlin.adapter.LiveOptionAdapter
import com.qualaro.robin.kotlin.adapter.LiveProductAdapter
import com.qualaro.robin.kotlin.adapter.OptionGroupAdapter
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.dialogs.DebugLog
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.livevideo.ProductVariant
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.robin.kotlin.strings.TranslationManager
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.LiveVideoViewModel
import com.qualaro.utils.AnalyticsHelper
import com.qualaro.utils.AnalyticsUtils
import com.qualaro.utils.PriceFormatter
import com.qualaro.utils.Translation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * Every argument has a default, so the class can be built without arguments; a sheet rebuilt that
 * way closes itself in onViewCreated. isSingleProduct picks the mode and currentProductIndex picks
 * the product. Every call to onProductAddedToCart in this class passes an empty string.
 */
class ProductBottomSheetFragment(
    private var productsList: List<ProductsItem> = listOf(ProductsItem()), // one item: currentProduct below reads it
    private var currentProductIndex: Int = 0,
    private var isSingleProduct: Boolean = false,
    val campaignId: String = "",
    val channelId: String = "",
    private var isSingleVarient: Boolean = false,
    private var productPrice: String = "",
    private var liveVideoResponse: LiveVideoResponse = LiveVideoResponse(),
    private var onProductAddedToCart: (String) -> Unit = {},
) : BottomSheetDialogFragment(), LifecycleObserver {

    // Index of the last entry in currentProduct.options, set by updateVariantList. Its string form
    // is the key under which a value picked from the variant list is stored in selectedOptions;
    // for example, three options give the key "2".
    private var lastOptionIndex: Int? = null
    // Built in showSingleProduct. updateVariantList reuses it with a fresh row list, so it must
    // exist before that call.
    private var variantAdapter: LiveOptionAdapter? = null
    var root: View? = null
    var wishlistStore: DatabaseHelper? = null
    // Local heart state: set from the favorites table during setup and flipped by the heart's
    // click handler.
    private var wishlisted = false
    // Cart-ready product, rebuilt by bindProductUi for the chosen variant. The add-to-cart,
    // analytics and wishlist actions all read it.
    var selectedProduct: Product = Product()
    // minPrice and maxPrice hold the lowest and highest variant prices seen by computePriceRange;
    // the matching *Text fields hold their formatted forms.
    private var minPrice: Float? = null
    private var maxPrice: Float? = null
    private var priceRange: String? = null
    private var minPriceText: String? = null
    private var maxPriceText: String? = null
    // Set by updateVariantList when no variant row is left to show. Reopening the option list
    // panel shows the out-of-stock message while it is true.
    var outOfStock: Boolean = false
    private var optionsAdapter: OptionGroupAdapter? = null

    // Slash-joined label of the chosen option values. It stays empty until a choice is made, and
    // onResume and the live update callback skip rebinding while it is empty.
    private var selectedVariantTitle: String = ""
    // Chosen values keyed by option position as a string. The option group callback replaces the
    // whole map; the variant list callback updates one key at a time.
    private var selectedOptions: HashMap<String, String> = hashMapOf()
    // Created on first use, so the fragment must already be attached to a context. The first use
    // is in bindCartButtons, called from onViewCreated.
    private val productViewModel: LiveVideoViewModel by lazy {
        ViewModelProvider(this, LiveVideoViewModelFactory(requireContext()))
            .get(LiveVideoViewModel::class.java)
    }
    // Also created lazily and needs an attached context; it is handed to the product list adapter
    // and to every analytics call.
    private val cartViewModel: BlynkAnalyticsViewModel by lazy {
        ViewModelProvider(this, BlynkViewModelFactory(requireContext()))
            .get(BlynkAnalyticsViewModel::class.java)
    }


    // Read once when the instance is built. Replacing productsList later does not change it, and
    // the index must lie inside the list at construction.
    private var currentProduct: ProductsItem = productsList[currentProductIndex]!!
    // Scratch list for computePriceRange, cleared at the start of each call.
    private var variantPrices = arrayListOf<Float>()
    // Filled by buildOptionLabel in the map's iteration order. updateVariantList removes the last
    // entry when every option already has a value.
    private var selectedOptionValues: ArrayList<String> = arrayListOf()
    // Greys the add button to half opacity and makes it unclickable while keeping it visible. Used
    // before a variant is chosen, and when only the fourth stock flag from the view model is true.
    private fun disableAddToCart() {
        root!!.findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow).isEnabled = false
        root!!.findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow).isClickable = false
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).alpha = 0.5f
        root!!.findViewById<LinearLayoutCompat>(R.id.llViewInCart).visibility = View.GONE
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).visibility = View.VISIBLE
        root!!.findViewById<LinearLayoutCompat>(R.id.llSoldOut).visibility = View.GONE
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Kept in root because every helper looks its views up through it, and those helpers only
        // run after this point.
        root = inflater.inflate(R.layout.fragment_product_bottom_sheet, container, false)
        return root
    }
    companion object {
        /**
         * Shared by all instances, so the count carries over from one sheet closing to the next
         * one opening.
         */
        private var dismissCounter = 0
    }
    // With the flag set, the first dismiss moves the counter from 0 to 1 and leaves the flag
    // alone; the next dismiss takes the else branch, which resets the counter and clears the flag.
    // A row tap in list mode dismisses the list sheet before it opens a single-product sheet, so
    // that first dismiss leaves in place the flag that the add-to-cart analytics read.
    override fun onDismiss(dialog: DialogInterface) {
        // While the list flag is set, the first dismiss keeps it; the next one clears it
        if (LiveProductAdapter.visibleFlag && dismissCounter == 0) {
            dismissCounter++
        } else {
            dismissCounter = 0
            LiveProductAdapter.visibleFlag = false
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss() // restored by the system without its opener's data: close it
        // Sets the open and close animation style on the dialog window this fragment is shown in.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        initViews(view)
    }

    // Order matters: layout direction, button backgrounds and labels apply to both modes.
    // wishlistStore must be created before showSingleProduct, because its setupWishlistButton step
    // reads it.
    fun initViews(view: View) {
        applyRtlLayout(view)
        bindCartButtons()
        setButtonTexts()
        wishlistStore = DatabaseHelper(requireContext())

        if (isSingleProduct) {
            showSingleProduct()
        } else {
            showLiveVideoProducts()
        }

        // The down arrow acts as back while the option list panel is open, restoring the product
        // panel; otherwise it closes the sheet.
        requireView().findViewById<ConstraintLayout>(R.id.clDownArrow).setOnClickListener {
            if (root!!.findViewById<RelativeLayout>(R.id.llOptionList).isShown) {
                root!!.findViewById<RelativeLayout>(R.id.llOptionList).visibility = View.GONE
                root!!.findViewById<AppCompatImageView>(R.id.imgBackArrow).visibility =
                    View.GONE
                root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility =
                    View.VISIBLE
                root!!.findViewById<ConstraintLayout>(R.id.clDownArrow).visibility =
                    View.VISIBLE
                root!!.findViewById<AppCompatImageView>(R.id.imgDownArrow).visibility =
                    View.VISIBLE
                root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility =
                    View.VISIBLE
            } else {
                dismiss()
            }
        }
        setupBackKeyListener()
    }

    // BACK is acted on only at key-up, so one press acts once. Returning true for that event
    // consumes it, so the dialog's own back handling does not also cancel the sheet; other keys
    // and the key-down return false.
    private fun setupBackKeyListener() {
        try {
            dialog!!.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        val isOptionListShown = root!!.findViewById<RelativeLayout>(R.id.llOptionList).isShown

                        if (isOptionListShown) {
                            // Close the option list and show the product again
                            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility = View.VISIBLE
                            root!!.findViewById<AppCompatImageView>(R.id.imgBackArrow).visibility = View.GONE
                            root!!.findViewById<RelativeLayout>(R.id.llOptionList).visibility = View.GONE
                            root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility = View.VISIBLE

                            root!!.findViewById<AppCompatImageView>(R.id.imgDownArrow).visibility = View.VISIBLE

                        }
                        else if (!isOptionListShown) {
                            // No option list open - close the bottom sheet
                            dismiss()
                        }

                        true // consume BACK
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        } catch (error: Exception) {
            errorLogger.logException(error , true)
        }
    }
    private fun applyRtlLayout(view: View) {
        try {
            // Only Arabic, judged by the default locale's language code, switches the sheet to
            // right-to-left; every other language forces left-to-right.
            val languageCode = Locale.getDefault().language
            if (languageCode == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            errorLogger.logException(ex , true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on resume refreshes the price and button state when the sheet comes back to
        // the foreground. With no variant chosen there is nothing to bind.
        if(selectedVariantTitle.length > 0){
            bindProductUi()
        }
    }
    private fun bindCartButtons() {

        val addCartOrBuyNow = requireView().findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow)
        // Both cart buttons get the view model's rounded background. This uses requireView, so it
        // can only run once the view exists.
        productViewModel.applyRoundedBackground(addCartOrBuyNow)


        val viewInCartButton:LinearLayoutCompat= requireView().findViewById<LinearLayoutCompat>(R.id.llViewInCart)
        productViewModel.applyRoundedBackground(viewInCartButton)
    }

    private fun showLiveVideoProducts() {
        try {
            root!!.findViewById<RelativeLayout>(R.id.llLiveVideoProductList).visibility = View.VISIBLE
            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility = View.VISIBLE
            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).text = Translation.translate("livevideo_page_label_product_title", getString(R.string.str_live_video_product_s_that_went_live_today))
            root!!.findViewById<ConstraintLayout>(R.id.clDownArrow).visibility = View.VISIBLE
            root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility = View.GONE
            root!!.findViewById<RecyclerView>(R.id.rlLiveVideoProductList).layoutManager =
                LinearLayoutManager(requireContext())
            // Rows receive the current index, the cart view model and the campaign; a row tap
            // passes its position to the callback below.
            root!!.findViewById<RecyclerView>(R.id.rlLiveVideoProductList).adapter =
                LiveProductAdapter(
                    productsList,
                    requireContext(),
                    currentProductIndex,
                    false,
                    cartViewModel,
                    liveVideoResponse,
                    campaignId,

                    { position ->
                        dismiss()
                        // The tapped row replaces this sheet. This sheet is dismissed first, then
                        // a single-product sheet is shown for that position with the same
                        // campaign, channel and response data; that sheet's cart callback forwards
                        // to this sheet's callback.
                        val bottomsheetLivevideo = ProductBottomSheetFragment(
                            productsList,
                            position,
                            true,
                            campaignId,
                            channelId,
                            isSingleVarient,
                            productPrice,
                            liveVideoResponse
                        ) {
                            onProductAddedToCart("")
                        }
                        bottomsheetLivevideo.show(
                            requireActivity().supportFragmentManager,
                            bottomsheetLivevideo.tag
                        )
                    })

            // The list panel, made visible above, is hidden again when the index is 0 or -1 and
            // stays visible for any other index.
            if (currentProductIndex == 0 || currentProductIndex == -1) {
                root!!.findViewById<RelativeLayout>(R.id.llLiveVideoProductList).visibility =
                    View.GONE
            } else {
                root!!.findViewById<RelativeLayout>(R.id.llLiveVideoProductList).visibility =
                    View.VISIBLE
            }
        }

        catch (e: Exception) {
            errorLogger.logException(e , true)
        }
    }
    // Builds the cart product for selectedVariantTitle through the view model, which reports back
    // through three callbacks: image URL, price texts and stock flags. Nothing happens when the
    // fragment has no activity. runOnUiThread runs the block at once on the main thread, so
    // main-thread callers see selectedProduct updated when this returns.
    private fun bindProductUi() {

        try {

            if (activity != null) {
                requireActivity().runOnUiThread {
                    selectedProduct = productViewModel.buildCartItem(
                        selectedVariantTitle,
                        currentProduct,
                        campaignId,
                        onImageLoad = { imageUrl ->
                            try {
                                // The context check skips the image load once the fragment is
                                // detached.
                                if (context != null) {
                                    Glide.with(requireContext()).load(imageUrl)
                                        .into(root!!.findViewById<AppCompatImageView>(R.id.imgBottomProduct)!!)
                                }
                            } catch (e: Exception) {
                                errorLogger.logException(e , true)
                            }
                        },
                        onPriceSet = { selling, retail, discount ->
                            root!!.findViewById<CustomTextView>(R.id.tvSellingPrice).text = selling
                            root!!.findViewById<CustomTextView>(R.id.tvSellingPrice).visibility =
                                View.VISIBLE

                            if (retail.isNotEmpty() && discount.isNotEmpty()) {
                                // Retail price and discount are shown together only when both
                                // strings are non-empty; if either is empty, both are hidden.
                                root!!.findViewById<CustomTextView>(R.id.tvRetailPrice).text = retail
                                root!!.findViewById<CustomTextView>(R.id.tvDiscount).text = discount
                                root!!.findViewById<CustomTextView>(R.id.tvRetailPrice).visibility =
                                    View.VISIBLE
                                root!!.findViewById<CustomTextView>(R.id.tvDiscount).visibility =
                                    View.VISIBLE
                            } else {
                                root!!.findViewById<CustomTextView>(R.id.tvRetailPrice).visibility =
                                    View.GONE
                                root!!.findViewById<CustomTextView>(R.id.tvDiscount).visibility =
                                    View.GONE
                            }
                        },
                        onStockStatus = { isInStock, isSoldOut, isViewInCart, isAddToCartEnabled ->
                            when {
                                // The first true flag wins, in this order. When no flag is true,
                                // the buttons keep their last state.
                                isInStock -> enableAddToCart()
                                isSoldOut -> showSoldOut()
                                isViewInCart -> showViewInCart()
                                isAddToCartEnabled -> disableAddToCart()
                            }
                        }
                    )

                }
            }
        }  catch (e:Exception){
            errorLogger.logException(e , true)
        }

    }

    // Fills the product panel, sets up option pickers according to the option count, wires the
    // cart, view-cart and option-list buttons, and starts live updates. An exception inside the
    // try skips the rest of that block, but the option-list click handler and the wishlist setup
    // after the catch still run.
    private fun showSingleProduct() {
        try {
            root!!.findViewById<RelativeLayout>(R.id.llLiveVideoProductList).visibility = View.GONE
            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility = View.VISIBLE
            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).text = Translation.translate(LiveVideoStrings.labelCurrentlyShowing,getString(R.string.label_live_video_currenlty_showing))
            root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility = View.VISIBLE
            root!!.findViewById<CustomTextView>(R.id.tvProductName).text = currentProduct.title
            // The selling price first shows the range across variants; bindProductUi overwrites it
            // once a variant is chosen.
            root!!.findViewById<CustomTextView>(R.id.tvSellingPrice).text = computePriceRange(currentProduct)
            try {
                // A missing image or image source throws here and is logged without stopping the
                // rest of the setup.
                UiHelper.loadRoundedImage(
                    root!!.findViewById<AppCompatImageView>(R.id.imgBottomProduct),
                    currentProduct.image!!.src!!, requireContext()
                )
            } catch (e: Exception) {
                errorLogger.logException(e , true)
            }


            // Adds the strike-through flag to the retail price once; later binds change only its
            // text.
            root!!.findViewById<CustomTextView>(R.id.tvRetailPrice).paintFlags =
                root!!.findViewById<CustomTextView>(R.id.tvRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            root!!.findViewById<RecyclerView>(R.id.rvVariantList).layoutManager =
                LinearLayoutManager(requireContext())

            // A tap on a variant row closes the option list panel and shows the picked value. It
            // then stores the value under the last option's key and rebuilds both the label and
            // the cart product.
            variantAdapter = LiveOptionAdapter(requireContext()) { it ->
                root!!.findViewById<RelativeLayout>(R.id.llOptionList).visibility = View.GONE
                root!!.findViewById<AppCompatImageView>(R.id.imgBackArrow).visibility =
                    View.GONE
                root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility =
                    View.VISIBLE
                root!!.findViewById<AppCompatImageView>(R.id.imgDownArrow).visibility =
                    View.VISIBLE
                root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility =
                    View.VISIBLE
                root!!.findViewById<CustomTextView>(R.id.tvSelectedOptionValue).text = it
                selectedOptions[lastOptionIndex.toString()] = it
                selectedVariantTitle = buildOptionLabel(selectedOptions)
                bindProductUi()

            }
            val options = currentProduct.options!!

            // With zero or several options, the group adapter drives selection. Its callback
            // replaces the whole selection map, rebinds, and refreshes the variant rows for the
            // last option.
            if (options.size != 1) {
                optionsAdapter = OptionGroupAdapter(
                    requireContext(),
                    currentProduct.variants,
                    { it ->
                        selectedOptions = it
                        selectedVariantTitle = buildOptionLabel(it)
                        bindProductUi()
                        updateVariantList(false)
                    }
                )

                // The prompt names the last option, which is the one the variant list offers
                // values for.
                root!!.findViewById<CustomTextView>(R.id.tvSelectedOptionValue).text =
                    getString(R.string.str_choose) + options[options.size - 1]!!.name
                optionsAdapter!!.setOptionGroups(options)
            } else {

                // A single "Default Title" variant needs no option picker
                if (currentProduct.variants!!.isNotEmpty() && currentProduct.variants!![0]!!.title.equals(
                        "Default Title",
                        true
                    )
                ) {
                    // A first variant titled Default Title (case ignored) is chosen at once. The
                    // picker row is hidden and the cart button works without a choice.
                    selectedVariantTitle = currentProduct.variants!![0]!!.title!!
                    bindProductUi()
                    root!!.findViewById<LinearLayoutCompat>(R.id.llListOfOptions).visibility = View.GONE

                } else {
                    // Otherwise adding stays blocked until a value is picked, and the variant list
                    // shows the values of the only option.
                    disableAddToCart()
                    updateVariantList(true)
                    root!!.findViewById<CustomTextView>(R.id.tvSelectedOptionValue).text =
                        getString(R.string.str_choose) + options[options.size - 1]!!.name
                }


            }
            root!!.findViewById<RecyclerView>(R.id.rlOptions).layoutManager =
                LinearLayoutManager(requireContext())
            // In the single-option branch optionsAdapter is still null, so this list gets no
            // adapter.
            root!!.findViewById<RecyclerView>(R.id.rlOptions).adapter = optionsAdapter

            // The callback always notifies the opener, then shows view-in-cart on success; the
            // listener runs only on success for a single-variant product. The analytics event is
            // sent whatever the result: a hanger event while LiveProductAdapter.visibleFlag is
            // set, a live event otherwise.
            root!!.findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow).setOnClickListener {
                productViewModel.addProductToCart(
                    context = requireContext(),
                    selectedProduct = selectedProduct,
                    isFromBottomSheet = true,
                    layoutInflater = layoutInflater,
                    onProductAddedToCart = { success ->
                        onProductAddedToCart("")
                        if (success && isSingleVarient) {
                            showViewInCart()
                            listener?.invoke()
                        } else if (success) {
                            showViewInCart()
                        }
                        if(LiveProductAdapter.visibleFlag){
                            LiveAnalytics.sendProductViewEvent(cartViewModel , liveVideoResponse , selectedProduct , campaignId , LiveAnalytics.addToCartHangerEvent)
                        }else{
                            LiveAnalytics.sendProductViewEvent(cartViewModel , liveVideoResponse , selectedProduct , campaignId , LiveAnalytics.addToCartLiveEvent)
                        }
                    },

                )
            }

            root!!.findViewById<CustomTextView>(R.id.btnViewCart).setOnClickListener {
                try {
                    // The cart sheet's callback rebinds this product and notifies the opener, so
                    // cart changes show up on this sheet's buttons.
                    val cartBottomSheetFragment = CartBottomSheetFragment(campaignId, true) {
                        bindProductUi()
                        onProductAddedToCart("")
                    }
                    cartBottomSheetFragment.show(
                        requireActivity().supportFragmentManager,
                        cartBottomSheetFragment.tag
                    )
                } catch (e: Exception) {
                    errorLogger.logException(e , true)
                }
            }
            // Waits 500 ms on the main dispatcher before subscribing to live updates for the
            // channel.
            CoroutineScope(Dispatchers.Main).launch{
                delay(500)
                // Each update replaces productsList but leaves currentProduct alone. A rebind
                // happens only once a variant is chosen; the variant rows are then refreshed in
                // single-option mode when the product has exactly one option.
                productViewModel.observeLiveProducts(
                    channelId = channelId,
                    currentProductList = productsList,
                    onUpdate = { updatedProducts ->
                        productsList = updatedProducts

                        if (selectedVariantTitle.isNotEmpty()) {
                            bindProductUi()
                            if (currentProduct.options!!.size != 1) {
                                updateVariantList(false)
                            } else {
                                updateVariantList(true)
                            }
                        }

                    }
                )
            }}  catch (error: Exception) {
            errorLogger.logException(error , true)
        }


        // Opens the option list panel in place of the product panel. The out-of-stock message
        // follows the flag left by the last updateVariantList call.
        root!!.findViewById<LinearLayoutCompat>(R.id.llListOfOptions).setOnClickListener {
            root!!.findViewById<RelativeLayout>(R.id.llOptionList).visibility = View.VISIBLE
            root!!.findViewById<ConstraintLayout>(R.id.clDownArrow).visibility =
                View.VISIBLE
            root!!.findViewById<AppCompatImageView>(R.id.imgBackArrow).visibility =
                View.VISIBLE
            root!!.findViewById<CustomTextView>(R.id.tvProductWentLive).visibility =
                View.GONE
            root!!.findViewById<AppCompatImageView>(R.id.imgDownArrow).visibility =
                View.GONE
            root!!.findViewById<ConstraintLayout>(R.id.clSingleProductUI).visibility =
                View.GONE
            if(outOfStock){
                root!!.findViewById<CustomTextView>(R.id.tvOutOfStockVariants).visibility =
                    View.VISIBLE
            }else{
                root!!.findViewById<CustomTextView>(R.id.tvOutOfStockVariants).visibility =
                    View.GONE
            }
        }


        setupWishlistButton(currentProduct)

    }

    // The add-to-cart, sold-out and view-cart labels go through Translation.translate, each with
    // its string resource as the second argument. A failure is logged and leaves the layout's text
    // in place.
    private fun setButtonTexts() {
        try {
            requireView().findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow)?.text =
                Translation.translate(
                    LiveVideoStrings.buttonAddToCart,
                    resources.getString(R.string.str_live_video_add_to_cart)
                )

            requireView().findViewById<CustomTextView>(R.id.tvSoldOut)?.text = Translation.translate(
                LiveVideoStrings.buttonOutOfStock,
                resources.getString(R.string.str_live_video_soldout)
            )
            requireView().findViewById<CustomTextView>(R.id.btnViewCart)?.text =
                Translation.translate(
                    LiveVideoStrings.buttonViewCart,
                    resources.getString(R.string.str_live_video_view_cart)
                )
        } catch (e: Exception) {
            errorLogger.logException(e , true)
        }
    }

    // The heart's starting state comes from the local favorites table. For a stored favorite, the
    // animation is played and wishlisted is set.
    private fun setupWishlistButton(product: ProductsItem) {


        val wishlistAnimationRes = R.raw.heart_favourite
        // The product id is converted to a string for the favorites lookup.
        val isFavorite = CartDatabase.isFavorite(product.id.toString(), wishlistStore)

        if (isFavorite) {
            wishlisted = true
            requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist).playAnimation()
        }

        root!!.findViewById<LottieAnimationView>(R.id.lottieWishlist).setOnClickListener {
            try {
                // Rebinds first so that selectedProduct matches the current variant before it is
                // stored or tracked.
                bindProductUi()
                if (!wishlisted) {
                    // For a signed-in customer with the wishlist enabled, the server call goes
                    // first. The local save, animation, toast and product event happen only in its
                    // success callback, and a failure does nothing.
                    if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                        Wishlist.addToWishlist(
                            product.id.toString(),
                            null,
                            object : Wishlist.WishlistCallback {
                                override fun success() {
                                    CartDatabase.addToFavorites(selectedProduct, wishlistStore)
                                    requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                                        .playAnimation()
                                    Toast.makeText(
                                        requireContext(),
                                        Translation.translate(
                                            "wishlist_page_item_added_text",
                                            requireContext().getString(R.string.item_added_wishlist)
                                        ), Toast.LENGTH_SHORT
                                    ).show()

                                    LiveAnalytics.sendProductViewEvent(cartViewModel , liveVideoResponse , selectedProduct , campaignId , LiveAnalytics.wishlistSource)
                                }

                                override fun failure() {}
                            })
                    } else {
                        // Local-only path: with no server call, the save, animation, toast and
                        // event all happen at once.
                        CartDatabase.addToFavorites(selectedProduct, wishlistStore)
                        requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                            .playAnimation()
                        Toast.makeText(
                            requireContext(),
                            Translation.translate(
                                "wishlist_page_item_added_text",
                                requireContext().getString(R.string.item_added_wishlist)
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                        LiveAnalytics.sendProductViewEvent(cartViewModel , liveVideoResponse , selectedProduct , campaignId , LiveAnalytics.wishlistSource)
                    }
                    // These calls run, and wishlisted becomes true, right after the request is
                    // sent, without waiting for the server result.
                    AnalyticsUtils.trackWishlistAdd(selectedProduct, requireContext())
                    AnalyticsHelper.trackProductAdd(requireContext(), selectedProduct)
                    wishlisted = true

                    // Event properties. A failing put is logged, and the event is still sent with
                    // the properties added so far.
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("Name", selectedProduct.name)
                        jsonObject.put("App Name", AppConfig.APP_NAME)
                        jsonObject.put("productId", selectedProduct.productID)
                        jsonObject.put("quantity", selectedProduct.quantity.toInt())
                        jsonObject.put("price", selectedProduct.sellingPrice)
                    } catch (e: Exception) {
                        errorLogger.logException(e , true)
                    }
                    AnalyticsHelper.sendEvent(
                        "Added To Wishlist",
                        jsonObject,
                        requireContext()
                    )

                } else {
                    // Removal mirrors adding: the server goes first when signed in, otherwise the
                    // change is local only. wishlisted returns to false only where the local
                    // record is removed.
                    if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                        Wishlist.removeFromWishlist(
                            selectedProduct.productID,
                            null,
                            object : Wishlist.WishlistCallback {
                                override fun success() {
                                    CartDatabase.removeFavorite(selectedProduct.productID, wishlistStore)
                                    wishlisted = false
                                    requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                                        .cancelAnimation()
                                    requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                                        .setAnimation(wishlistAnimationRes)
                                    Toast.makeText(
                                        requireContext(),
                                        Translation.translate(
                                            "wishlist_page_item_removed_text",
                                            requireContext().getString(R.string.item_removed_wishlist)
                                        ), Toast.LENGTH_SHORT
                                    ).show()
                                }

                                override fun failure() {}
                            })
                    } else {
                        CartDatabase.removeFavorite(selectedProduct.productID, wishlistStore)
                        wishlisted = false
                        requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                            .cancelAnimation()
                        requireView().findViewById<LottieAnimationView>(R.id.lottieWishlist)
                            .setAnimation(wishlistAnimationRes)
                        Toast.makeText(
                            requireContext(),
                            Translation.translate(
                                "wishlist_page_item_removed_text",
                                requireContext().getString(R.string.item_removed_wishlist)
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Removal analytics carry only the name and the app name.
                    AnalyticsUtils.trackWishlistRemove(selectedProduct, requireContext())
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("Name", selectedProduct.name)
                        jsonObject.put("App Name", AppConfig.APP_NAME)
                    } catch (e: Exception) {
                        errorLogger.logException(e , true)
                    }
                    AnalyticsHelper.sendEvent(
                        "Removed From Wishlist",
                        jsonObject,
                        requireContext()
                    )

                }
            } catch (e: Exception) {
                errorLogger.logException(e , true)
            }
        }
    }



    // Every variant price must parse as a float; a null or non-numeric price throws and is logged.
    // Example: prices 10 and 25.5 give the two formatted prices joined by " - ", while prices 10
    // and 10 give just the one formatted price.
    private fun computePriceRange(product: ProductsItem): String {
        try {


        variantPrices.clear()
        product.variants?.forEach {
            val priceFloat = it!!.price!!.toFloat()
            variantPrices.add(priceFloat)
            // The minimum and maximum are recomputed after each add, so after the loop they cover
            // every variant.
            minPrice = variantPrices.minOrNull()
            maxPrice = variantPrices.maxOrNull()
        }

            minPriceText =  PriceFormatter.format(minPrice)
            maxPriceText =  PriceFormatter.format(maxPrice)

            priceRange = "$minPriceText - $maxPriceText"
        }   catch (e:Exception){
            errorLogger.logException(e , true)
        }

        // One price when all variants cost the same, otherwise "min - max"
        return if (minPrice != null && maxPrice != null && minPrice == maxPrice){
            minPriceText!!
        } else priceRange?:""
    }


    // Example: values Red and M build "Red / M / ", and cutting the last two characters and
    // trimming yields "Red / M". selectedOptionValues is rebuilt from the same values. With an
    // empty map the substring end is -2, which throws, and the catch returns an empty string.
    private fun buildOptionLabel(
        selectedOptions: HashMap<String, String>,
    ): String {
       try {
        var finalOption = ""
        selectedOptionValues = arrayListOf()
        selectedOptionValues.clear()
        for (entry in selectedOptions) {
            finalOption += entry.value + " / "
            selectedOptionValues.add(entry.value)
        }
        // Drop the trailing "/ " separator
        DebugLog.log("Print Final Option.. ", finalOption.substring(0, finalOption.length - 2).trim().toString())
        return finalOption.substring(0, finalOption.length - 2).trim().toString()
    } catch (e: Exception) {
           errorLogger.logException(e , true)
           return ""
    }
  }

    // Extra callback, set from outside through setListener, that runs after a successful add when
    // the product has a single variant.
    private var listener: (() -> Unit)? = null

    fun setListener(listner: () -> Unit) {
        this.listener = listner
    }



    // Rebuilds the variant rows for the last option and sets outOfStock. With singleOption, each
    // value of the last option is matched against whole variant titles. Otherwise the chosen
    // values form a "a / b / " prefix for each last-option value, minus the last chosen value when
    // all options are set. Example: options Color and Size with [Red, M] chosen: M is removed, the
    // prefix is "Red / ", and titles "Red / S" and "Red / M" are looked for.
    private fun updateVariantList(
        singleOption: Boolean,
    ) {
        try {

            val productVariantList = arrayListOf<ProductVariant>()
            val productVIntentoryList = arrayListOf<String>()
            // Stored in the field before the local copies below shadow it; the variant row
            // callback uses it as its map key.
            lastOptionIndex = currentProduct.options!!.size - 1
            if (singleOption) {
                val lastOptionIndex = currentProduct.options!!.size - 1
                val selectedOptionValues = currentProduct.options!![lastOptionIndex]!!
                selectedOptionValues.values!!.forEach { optionValue ->
                    currentProduct.variants!!.forEach { variant ->
                        if (optionValue == variant!!.title!!) {
                            productVIntentoryList.add(variant.inventoryQuantity.toString())
                            val productVariant = ProductVariant(
                                optionValue,
                                variant.price!!,
                                variant.compareAtPrice,
                                variant.inventoryQuantity
                            )

                            // With hide_outofstock_variants on, only variants whose inventory is
                            // above zero get a row; a null quantity throws and is logged.
                            if (AppConfig.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    productVariantList.add(productVariant)
                                }
                            } else {
                                productVariantList.add(productVariant)
                            }

                        }
                    }
                }
            } else {

                // Variant titles are "value / value / ..."; match on the options chosen so far
                if (selectedOptionValues.size == currentProduct.options!!.size) {
                    // Changes the shared selectedOptionValues list; buildOptionLabel rebuilds it
                    // on the next selection.
                    selectedOptionValues.removeAt(lastOptionIndex!!)
                }
                var optionText = ""
                for (value in selectedOptionValues) {
                    optionText += value + " / "
                }
                val lastOptionIndex = currentProduct.options!!.size - 1
                val selectedOptionValues = currentProduct.options!![lastOptionIndex]!!.values
                selectedOptionValues!!.forEach { optionValue ->
                    val finalOptionText = optionText + optionValue
                    currentProduct.variants!!.forEach { variant ->
                        if (finalOptionText == variant!!.title!!) {
                            productVIntentoryList.add(variant.inventoryQuantity.toString())
                            val productVariant = ProductVariant(
                                optionValue,
                                variant.price!!,
                                variant.compareAtPrice,
                                variant.inventoryQuantity
                            )
                            if (AppConfig.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    productVariantList.add(productVariant)
                                }
                            } else {
                                productVariantList.add(productVariant)
                            }

                        }
                    }
                }
            }
            // Reuses the adapter created in showSingleProduct, so that adapter must exist before
            // this runs.
            root!!.findViewById<RecyclerView>(R.id.rvVariantList)
                .adapter = variantAdapter!!.apply {
                setOptions(productVariantList)
            }
            root!!.findViewById<CustomTextView>(R.id.tvOutOfStockVariants).text = Translation.translate(TranslationManager.translationKeys.noVariantsAvailable(), getString(R.string.replay_no_variants_available))
            // An empty result means no matching variant is available. The flag keeps the message
            // in step when the panel is reopened.
            if (productVariantList.size == 0 || productVariantList.isEmpty()) {
                outOfStock = true
                root!!.findViewById<CustomTextView>(R.id.tvOutOfStockVariants)
                    .visibility = View.VISIBLE
            } else {
                outOfStock = false
                root!!.findViewById<CustomTextView>(R.id.tvOutOfStockVariants)
                    .visibility = View.GONE
            }
        }catch (e:Exception){
            errorLogger.logException(e , true)
        }


    }


    // Full opacity and clickable. The view-in-cart and sold-out rows are hidden, so only the add
    // button shows.
    private fun enableAddToCart() {
        root!!.findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow).isEnabled = true
        root!!.findViewById<CustomTextView>(R.id.tvAddCartOrBuyNow).isClickable = true
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).alpha = 1.0f
        root!!.findViewById<LinearLayoutCompat>(R.id.llViewInCart).visibility = View.GONE
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).visibility = View.VISIBLE
        root!!.findViewById<LinearLayoutCompat>(R.id.llSoldOut).visibility = View.GONE

    }

    // Only the sold-out row stays visible, so neither cart action can be taken.
    private fun showSoldOut() {
        root!!.findViewById<LinearLayoutCompat>(R.id.llViewInCart).visibility = View.GONE
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).visibility = View.GONE
        root!!.findViewById<LinearLayoutCompat>(R.id.llSoldOut).visibility = View.VISIBLE
    }

    // Replaces the add button with the view-in-cart row, as happens after a successful add or when
    // the view model reports the item as in the cart.
    private fun showViewInCart() {
        root!!.findViewById<LinearLayoutCompat>(R.id.llViewInCart).visibility = View.VISIBLE
        root!!.findViewById<LinearLayoutCompat>(R.id.llAddCartOrBuyNow).visibility = View.GONE
        root!!.findViewById<LinearLayoutCompat>(R.id.llSoldOut).visibility = View.GONE
    }

}
