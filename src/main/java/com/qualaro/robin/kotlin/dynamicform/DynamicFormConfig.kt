/*
 * Nested data classes mirror a JSON form configuration for Gson: a wrapper holds an optional
 * "custom_form_config" object, which holds the field list, the submit button, the submit URL and
 * the title. Each @SerializedName maps a JSON key onto a mutable property, so values can still be
 * changed after parsing.
 */
package com.qualaro.robin.kotlin.dynamicform

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can use it, which leaves customFormConfig null when the key is absent.
 */
data class DynamicFormConfig(
        @SerializedName("custom_form_config")
        var customFormConfig: CustomFormConfig? = null) {

    /**
     * No parameter has a default, so any missing key, or an absent list, button or title object,
     * comes out as null.
     */
    data class CustomFormConfig(
            @SerializedName("form_field_list")
            var formFieldList: List<FormField>?,
            @SerializedName("form_submit_button")
            var formSubmitButton: FormSubmitButton?,
            @SerializedName("form_submit_url")
            var formSubmitUrl: String?,
            @SerializedName("form_title")
            var formTitle: FormTitle?) {

        /**
         * All properties default to zero, empty or false, so Gson's no-argument construction keeps
         * those values for missing keys. An explicit JSON null still sets null. The last key is
         * "textInputValue" exactly, not snake_case like the others.
         */
        data class FormField(
                @SerializedName("font_size")
                var fontSize: Int? = 0,
                @SerializedName("font_style")
                var fontStyle: String? = "",
                @SerializedName("input_name")
                var inputName: String? = "",
                @SerializedName("input_type")
                var inputType: String? = "",
                @SerializedName("is_mandatory")
                var isMandatory: Boolean? = false,
                @SerializedName("request_key")
                var requestKey: String? = "",
                @SerializedName("text_color")
                var textColor: String? = "",
                @SerializedName("translate_key")
                var translateKey: String? = "",
                @SerializedName("textInputValue")
                var textInputValue: String? = ""
        )

        /**
         * These properties have no defaults, so any key missing from the JSON leaves its property
         * null.
         */
        data class FormSubmitButton(
                @SerializedName("button_color")
                var buttonColor: String?,
                @SerializedName("button_text")
                var buttonText: String?,
                @SerializedName("button_text_color")
                var buttonTextColor: String?,
                @SerializedName("font_size")
                var fontSize: Int?,
                @SerializedName("font_style")
                var fontStyle: String?,
                @SerializedName("translate_key")
                var translateKey: String?
        )

        /**
         * Like the submit button, missing keys leave these properties null, because the
         * constructor has no defaults to fall back on.
         */
        data class FormTitle(
                @SerializedName("font_size")
                var fontSize: Int?,
                @SerializedName("font_style")
                var fontStyle: String?,
                @SerializedName("header_type")
                var headerType: String?,
                @SerializedName("title")
                var title: String?,
                @SerializedName("title_text_color")
                var titleTextColor: String?,
                @SerializedName("translate_key")
                var translateKey: String?
        )
    }
}
