package com.dorvavo.magclonerreader;

import com.triactivemedia.bcfc.R;

/**
 * The reader's resource ids, grouped as its code names them. Each field is the matching id of the
 * app's {@code R}, so both names reach one resource.
 */
public final class AppResources {
    public static final class StringRes {
        public static final int about_message = R.string.about_message;
        public static final int about_title = R.string.about_title;
        public static final int action_message = R.string.action_message;
        public static final int action_title = R.string.action_title;
        public static final int alert_message = R.string.alert_message;
        public static final int alert_title = R.string.alert_title;
        public static final int alternative_option = R.string.alternative_option;
        public static final int analytics_app_id = R.string.analytics_app_id;
        public static final int analytics_app_name = R.string.analytics_app_name;
        public static final int buy_message = R.string.buy_message;
        public static final int cancel = R.string.cancel;
        public static final int cancel_purchase_message = R.string.cancel_purchase_message;
        public static final int client_tracker_id = R.string.client_tracker_id;
        public static final int confirm_action_message = R.string.confirm_action_message;
        public static final int confirm_action_title = R.string.confirm_action_title;
        public static final int confirm_message = R.string.confirm_message;
        public static final int confirm_retry_message = R.string.confirm_retry_message;
        public static final int confirm_retry_title = R.string.confirm_retry_title;
        public static final int confirm_title = R.string.confirm_title;
        public static final int custom_download_file_count = R.string.custom_download_file_count;
        public static final int custom_magazine_name = R.string.custom_magazine_name;
        public static final int custom_magazine_title = R.string.custom_magazine_title;
        public static final int default_title_id = R.string.default_title_id;
        public static final int dismiss = R.string.dismiss;
        public static final int dismiss_message = R.string.dismiss_message;
        public static final int error_details_message = R.string.error_details_message;
        public static final int error_message = R.string.error_message;
        public static final int error_title = R.string.error_title;
        public static final int fetch_failed_message = R.string.fetch_failed_message;
        public static final int fetch_failed_title = R.string.fetch_failed_title;
        public static final int icon_dialog_message = R.string.icon_dialog_message;
        public static final int icon_dialog_negative = R.string.icon_dialog_negative;
        public static final int icon_dialog_positive = R.string.icon_dialog_positive;
        public static final int icon_dialog_title = R.string.icon_dialog_title;
        public static final int info_toast = R.string.info_toast;
        public static final int limit_message = R.string.limit_message;
        public static final int loading = R.string.loading;
        public static final int long_message_toast = R.string.long_message_toast;
        public static final int neutral_option = R.string.neutral_option;
        public static final int no_connection = R.string.no_connection;
        public static final int notice_message = R.string.notice_message;
        public static final int notice_title = R.string.notice_title;
        public static final int ok = R.string.ok;
        public static final int ok_cancel_message = R.string.ok_cancel_message;
        public static final int ok_cancel_title = R.string.ok_cancel_title;
        public static final int option_message = R.string.option_message;
        public static final int option_title = R.string.option_title;
        public static final int pause_download = R.string.pause_download;
        public static final int proceed = R.string.proceed;
        public static final int prompt_message = R.string.prompt_message;
        public static final int prompt_title = R.string.prompt_title;
        public static final int purchase_title = R.string.purchase_title;
        public static final int result_toast = R.string.result_toast;
        public static final int resume_download = R.string.resume_download;
        public static final int retrieve_message = R.string.retrieve_message;
        public static final int retrieve_title = R.string.retrieve_title;
        public static final int retry_message = R.string.retry_message;
        public static final int save_message = R.string.save_message;
        public static final int save_title = R.string.save_title;
        public static final int search_hint = R.string.search_hint;
        public static final int search_no_results = R.string.search_no_results;
        public static final int search_no_results_for = R.string.search_no_results_for;
        public static final int shareChooserTitle = R.string.shareChooserTitle;
        public static final int shareContent = R.string.shareContent;
        public static final int shareContentWithFlag = R.string.shareContentWithFlag;
        public static final int shareContentWithoutFlag = R.string.shareContentWithoutFlag;
        public static final int status_toast = R.string.status_toast;
        public static final int subscribe_dialog_message = R.string.subscribe_dialog_message;
        public static final int subscribe_dialog_title = R.string.subscribe_dialog_title;
        public static final int subscribe_message = R.string.subscribe_message;
        public static final int sync_message = R.string.sync_message;
        public static final int sync_title = R.string.sync_title;
        public static final int title_guid = R.string.title_guid;
        public static final int title_id = R.string.title_id;
        public static final int title_name = R.string.title_name;
        public static final int update_later = R.string.update_later;
        public static final int update_message = R.string.update_message;
        public static final int update_notice_message = R.string.update_notice_message;
        public static final int update_notice_title = R.string.update_notice_title;
        public static final int update_title = R.string.update_title;
        public static final int warning_message = R.string.warning_message;
        public static final int yes_no_message = R.string.yes_no_message;
        public static final int yes_no_title = R.string.yes_no_title;
    }

    public static final class string {
        public static final int app_name = R.string.app_name;
    }

    public static final class BoolRes {
        public static final int feature_flag = R.bool.feature_flag;
        public static final int is_store_app = R.bool.is_store_app;
        public static final int package_enabled = R.bool.package_enabled;
        public static final int special_store = R.bool.special_store;
    }

    public static final class bool {
        public static final int show_actionbar_logo = R.bool.show_actionbar_logo;
    }

    public static final class array {
        public static final int custom_download_messages = R.array.custom_download_messages;
        public static final int download_choice = R.array.download_choice;
    }

    public static final class dimen {
        public static final int dialog_side_margin = R.dimen.dialog_side_margin;
        public static final int dialog_width_tablet = R.dimen.dialog_width_tablet;
    }
}
