/*
 * Common envelope for server replies, mapped with Gson: success flag, message text, numeric
 * message code, ids and two quantity strings. Alternate JSON keys let several reply shapes fill
 * the same fields. getLocalizedMessage chooses the success or error table by isSuccess and turns
 * messageCode into a string resource or a fixed English text, falling back to the server message.
 * Subclasses add a data field, and ResponseException builds its text through this same path.
 */
package com.telredor.android.network;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.Socket;

public class ResponseModel implements Model {

    /**
     * Defaults to true, so a reply with none of success, valid or successMessage counts as
     * success.
     */
    @SerializedName(value = "success", alternate = {"valid", "successMessage"})
    private boolean isSuccess = true;
    /**
     * Filled from message or errorMessage; it is also the fallback text whenever a code has no
     * mapping.
     */
    @SerializedName(value = "message", alternate = {"errorMessage"})
    private String message;
    /**
     * Selects the text in both tables. It is 0 when absent, and no case maps 0, so the raw message
     * is used then.
     */
    @SerializedName(value = "messageCode", alternate = {"code"})
    private int messageCode;
    @SerializedName("id")
    private long id;
    /**
     * Kept apart from messageCode; it is only stored and read back and plays no part in choosing
     * text.
     */
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * d and s are strings filled from alternate quantity keys and are substituted into the texts
     * for codes 118, 124 and 125.
     */
    @SerializedName(value = "d", alternate = {"buyerQuantity", "sellerQuantity"})
    public String d;
    @SerializedName(value = "s", alternate = {"productQuantity"})
    public String s;
    /**
     * Bound to the bargId key.
     */
    @SerializedName("bargId")
    private long bargainId;
    /**
     * Has no SerializedName, so Gson uses the field name socket as its key.
     */
    private Socket socket;

    public String getMessage() {
        return message;
    }

    public long getBargainId() {
        return bargainId;
    }

    public void setBargainId(long bargainId) {
        this.bargainId = bargainId;
    }

    /**
     * Switches which table getLocalizedMessage uses, so the same messageCode can then give a
     * different text.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Never returns null: a null from the chosen table, which comes from a null server message,
     * becomes an empty string. Example: isSuccess false and code 69 give the already-blocked
     * resource; code 999 gives message, or an empty string if message is null.
     */
    public CharSequence getLocalizedMessage(Context context) {
        CharSequence stringId;
        if (isSuccess) {
            stringId = getSuccessMessage(context);
        } else {
            stringId = getErrorMessage(context);
        }
        return stringId == null ? "" : stringId;
    }

    /**
     * Maps error codes to text. Most codes resolve a string resource through the Context, and the
     * rest return fixed English literals that are not localized. Unlisted codes fall back to the
     * server message; these include gaps such as 76, 85, 86, 121 to 123 and 126, and also 158, the
     * upgrade code in NetworkErrorConstants.
     */
    private CharSequence getErrorMessage(Context context) {
        switch (this.messageCode) {
            case 15:
                return context.getString(R.string.error_invalid_email);
            case 1:
                return context.getString(R.string.error_login_failed);
            case 6:
                return context.getString(R.string.error_email_alreadyuse);
            case 19:
                return context.getString(R.string.error_login_fb_failed);
            case 20:
                return context.getString(R.string.error_login_fb_denied);
            case 25:
                return context.getString(R.string.error_notfound_profile);
            case 26:
                return context.getString(R.string.error_notfound_product);
            case 27:
                return context.getString(R.string.error_not_partners);
            case 28:
                return context.getString(R.string.error_service_product_must_be_selected);
            case 29:
                return context.getString(R.string.error_name_item);
            case 30:
                return context.getString(R.string.error_select_category);
            case 31:
                return context.getString(R.string.error_condition_your_item);
            case 32:
                return context.getString(R.string.error_specify_quantity);
            case 33:
                return context.getString(R.string.error_enter_item_description);
            case 34:
                return context.getString(R.string.error_please_select_one_of_your_store);
            case 35:
                return context.getString(R.string.error_please_enter_minimum_price);
            case 36:
                return context.getString(R.string.error_please_enter_deal_price);
            case 37:
                return context.getString(R.string.error_quantity_max);
            // Switch cases match by exact value, so listing 39 before 38 changes nothing.
            case 39:
                return context.getString(R.string.error_minimum_ideal_price);
            case 38:
                return context.getString(R.string.error_quantity_should_contain_numbers);
            case 40:
                return context.getString(R.string.error_minimum_ideal_price_numbers_only);
            case 41:
                return context.getString(R.string.error_units_max_letters);
            case 42:
                return context.getString(R.string.error_image_to_continue);
            case 43:
                return context.getString(R.string.store_not_found);
            case 44:
                return context.getString(R.string.error_category_not_found);
            case 45:
                return context.getString(R.string.error_condition_not_found);
            case 46:
                return context.getString(R.string.error_select_currency);
            case 47:
                return context.getString(R.string.error_ideal_price_greated);
            case 48:
                return context.getString(R.string.error_choose_different_image_size);
            case 49:
                return context.getString(R.string.error_main_image);
            case 50:
                return context.getString(R.string.error_old_password_doesnt_match);
            case 51:
                return context.getString(R.string.select_gender);
            case 52:
                return context.getString(R.string.error_your_date_birth);
            case 53:
                return context.getString(R.string.error_already_follow);
            case 54:
                return context.getString(R.string.error_dont_follow_this_user);
            case 55:
                return context.getString(R.string.error_could_not_be_upload);
            // 56 and 57 return the same different-format resource.
            case 56:
                return context.getString(R.string.please_choose_a_file_in_different_format);
            case 57:
                return context.getString(R.string.please_choose_a_file_in_different_format);
            case 58:
                return context.getString(R.string.error_storefront_tagline);
            // 58 and 59 share the tagline resource.
            case 59:
                return context.getString(R.string.error_storefront_tagline);
            case 60:
                return context.getString(R.string.error_editing_failed);
            case 61:
                return context.getString(R.string.error_item_you_want_delete_not_found);
            case 62:
                return context.getString(R.string.error_image_could_not_be_set);
            case 63:
                return context.getString(R.string.error_login_google_failed);
            case 64:
                return context.getString(R.string.error_incorrect_username_password);
            case 65:
                return context.getString(R.string.error_password_reset_instructions);
            case 66:
                return context.getString(R.string.error_sending_the_email);
            case 67:
                return context.getString(R.string.error_both_fields_must_be_filled);
            case 68:
                return context.getString(R.string.error_delete_failed);
            // Same value as NetworkErrorConstants.ERROR_USER_ALREADY_BLOCKED.
            case 69:
                return context.getString(R.string.error_already_blocked);
            case 70:
                return context.getString(R.string.error_enter_report);
            case 71:
                return context.getString(R.string.error_already_set_location);
            case 72:
                return context.getString(R.string.error_fill_required_fields);
            case 73:
                return context.getString(R.string.error_file_size_exceeds);
            case 74:
                return context.getString(R.string.error_selected_file_format_not_supported);
            case 75:
                return context.getString(R.string.error_store_could_not_deleted);
            case 77:
                return context.getString(R.string.error_can_not_delete_store);
            case 78:
                return context.getString(R.string.error_profile_video_could_not_be_uploaded);
            case 79:
                return context.getString(R.string.error_attached_video_file_size);
            case 80:
                return context.getString(R.string.error_attached_must_be_less);
            case 81:
                return context.getString(R.string.error_file_could_not_be_attached);
            case 82:
                return context.getString(R.string.error_image_uploading_failed);
            case 83:
                return context.getString(R.string.error_already_deleted_transaction);
            case 84:
                return context.getString(R.string.error_transaction_could_not_be_deleted);
            case 87:
                return context.getString(R.string.error_negotiation_not_found);
            case 88:
                return context.getString(R.string.error_do_not_have_permission);
            case 89:
                return context.getString(R.string.error_negotiation_completed);
            case 90:
                return context.getString(R.string.error_message_can_not_be_blank);
            case 91:
                return context.getString(R.string.error_message_could_not_be_sent);
            case 92:
                return context.getString(R.string.error_user_could_not_be_blocked);
            case 93:
                return context.getString(R.string.error_unblock_failed);
            case 94:
                return context.getString(R.string.error_already_blocked_this_user);
            // 95 reuses the resource of 92.
            case 95:
                return context.getString(R.string.error_user_could_not_be_blocked);
            case 96:
                return context.getString(R.string.error_do_not_have_permission_to_perform);
            case 97:
                return context.getString(R.string.error_items_sold_out);
            case 98:
                return context.getString(R.string.error_image_files_not_exceeding);
            case 99:
                return context.getString(R.string.error_provide_device_token);
            case 100:
                return context.getString(R.string.error_device_type_is_required);
            case 101:
                return context.getString(R.string.error_device_already_registered);
            case 102:
                return context.getString(R.string.error_device_could_not_be_registered);
            case 103:
                return context.getString(R.string.error_device_has_not_been_registered);
            case 104:
                return context.getString(R.string.error_image_could_not_be_deleted);
            case 105:
                return context.getString(R.string.error_you_can_not_request_price);
            case 106:
                return context.getString(R.string.error_price_request_was_not_sent);
            case 107:
                return context.getString(R.string.error_you_have_already_sent_price_request);
            case 108:
                return context.getString(R.string.error_bargain_already_finished);
            case 109:
                return context.getString(R.string.error_wait_sellers_response);
            case 110:
                return context.getString(R.string.error_have_reached_limit);
            case 111:
                return context.getString(R.string.error_request_the_price);
            case 112:
                return context.getString(R.string.error_your_offer_below);
            case 113:
                return context.getString(R.string.error_opponent_had_quit_bargain);
            case 114:
                return context.getString(R.string.error_bargain_have_already_been_dealed);
            case 115:
                return context.getString(R.string.error_you_are_bargaining);
            case 116:
                return context.getString(R.string.error_you_already_made);
            case 117:
                return context.getString(R.string.error_you_choose_wrong_number);
            case 118:
                try {
                    // Formats the resource with s then d as its arguments. Any exception from
                    // formatting, such as a placeholder that does not fit a String argument,
                    // returns the raw server message instead.
                    return context.getString(R.string.error_seller_can_not_offer_you_items, s, d);
                } catch (Exception e) {
                    return message;
                }
            case 119:
                return context.getString(R.string.error_seller_did_not_selected);
            case 120:
                return context.getString(R.string.error_can_not_start_negotiate);
            // 124 and 125 share one branch that builds English text by hand. Its argument order is
            // d then s, the reverse of case 118. Example: d "5" and s "2" give "Seller cannot sell
            // you 5 items, because there are only 2 items available." replaceFirst treats d and s
            // as regex replacement strings, so a dollar sign or backslash in them can throw, and
            // the catch then returns the raw message.
            case 125:
            case 124:
                try {
                    if (d != null && s != null) {
                        String resultMessage = "Seller cannot sell you %s items, because there are only %s items available.";
                        resultMessage = resultMessage.replaceFirst("%s", d).replaceFirst("%s", s);
                        return resultMessage;
                    } else {
                        return "Seller cannot sell you items.";
                    }
                } catch (Exception e) {
                    return message;
                }
            // From here to the default, each code returns a fixed English literal that bypasses
            // resources and locale.
            case 127: {
                return "Rating request could not be found";
            }
            case 128: {
                return "You have already rated this user";
            }
            case 129: {
                return "This user has not been rated yet ";
            }
            case 130: {
                return "Payment method couldnt be added to your store";
            }
            case 131: {
                return "Paypal email is required for adding this pay.met. to this store";
            }
            case 132: {
                return "You chose incorrect payment method";
            }
            case 133: {
                return "This pay.met has already been enabled for this store";
            }
            case 134: {
                return "Your store should has at least one accepted payment method";
            }
            case 135: {
                return "This payment method already disabled for your store";
            }
            case 136: {
                return "Payment method couldnt be deleted from your store";
            }
            case 137: {
                return "Plese enter seller's paypal email";
            }
            case 138: {
                return "Please specify currency and amount";
            }
            case 139: {
                return "You have not blocked this user";
            }
            case 140: {
                return "This action can't be completed because you have blocked this user";
            }
            case 141: {
                return "This action can't be completed because you have been blocked by this user";
            }
            // 181 and 170 appear among higher codes; position does not matter because matching is
            // by value.
            case 181: {
                return "To add more material to your wanted list - Upgrade to Premium";
            }
            case 170: {
                return "To post more than two offers, please provide us with your contact information.";
            }
            case 144: {
                return "Your partner invitation couldn't be sent because you have pending partner invitation from this user";
            }
            case 145: {
                return "You are already partner of this user";
            }
            case 146: {
                return "You already invited this user to become your partner";
            }
            // Returns whatever the server sent, which may be null; getLocalizedMessage turns null
            // into an empty string.
            default:
                return message;
        }
    }

    /**
     * Success table: codes 1 to 3 map to resources and any other code gives the server message.
     * Code 1 means login failure in the error table but login success here, so isSuccess must be
     * correct before the text is read.
     */
    private CharSequence getSuccessMessage(Context context) {
        switch (this.messageCode) {
            case 1:
                return context.getString(R.string.success_login);
            case 2:
                return context.getString(R.string.success_signup);
            case 3:
                return context.getString(R.string.success_activation);
            default:
                return message;
        }
    }

    public int getMessageCode() {
        return messageCode;
    }

    /**
     * Nothing is cached, so a new code changes the text on the next getLocalizedMessage call.
     */
    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * Bound to the id key and 0 when absent.
     */
    public long getId() {
        return id;
    }
}
