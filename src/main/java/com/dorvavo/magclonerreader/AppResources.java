/*
 * Gives the reader's code a second set of names for the app's resources, in nested classes named
 * by resource kind. Some classes use descriptive names such as StringRes, others the same
 * lowercase names as R. Each constant is assigned straight from the app's R. Both spellings
 * therefore lead to the same resource, and a renamed or removed resource stops this class from
 * compiling until its line is changed too.
 */
package com.dorvavo.magclonerreader;

import com.triactivemedia.bcfc.R;

/**
 * The reader's resource ids, grouped as its code names them. Each field is the matching id of the
 * app's {@code R}, so both names reach one resource.
 */
public final class AppResources {
    /**
     * String resources, read with getString or passed to setText. Text with formatting arguments
     * still needs those arguments supplied by the caller.
     */
    public static final class StringRes {
        public static final int bookmark_page = R.string.bookmark_page;
        public static final int menu_contents = R.string.menu_contents;
        public static final int menu_delete = R.string.menu_delete;
        public static final int page = R.string.page;
        public static final int read = R.string.read;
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

    /**
     * Holds only app_name, under the lowercase spelling of R itself.
     */
    public static final class string {
        public static final int app_name = R.string.app_name;
    }

    /**
     * Boolean resources, read with getResources().getBoolean. Resource files can have qualified
     * variants, so the value read depends on the device configuration.
     */
    public static final class BoolRes {
        public static final int feature_flag = R.bool.feature_flag;
        public static final int is_store_app = R.bool.is_store_app;
        public static final int package_enabled = R.bool.package_enabled;
        public static final int special_store = R.bool.special_store;
    }

    /**
     * A separate boolean group under R's own lowercase name.
     */
    public static final class bool {
        public static final int show_actionbar_logo = R.bool.show_actionbar_logo;
    }

    /**
     * Array resources. Whether each is read with getStringArray or getIntArray depends on how it
     * is declared in the resource files.
     */
    public static final class array {
        public static final int custom_download_messages = R.array.custom_download_messages;
        public static final int download_choice = R.array.download_choice;
    }

    /**
     * Dimension resources. getDimensionPixelSize or getDimension converts them to pixels for the
     * current screen density.
     */
    public static final class dimen {
        public static final int dialog_side_margin = R.dimen.dialog_side_margin;
        public static final int dialog_width_tablet = R.dimen.dialog_width_tablet;
    }

    /**
     * Drawables, set with setImageResource or loaded with getDrawable.
     */
    public static final class DrawableRes {
        public static final int dialog_icon = R.drawable.dialog_icon;
        public static final int dialog_icon_alt = R.drawable.dialog_icon_alt;
        public static final int ic_download_pause = R.drawable.ic_download_pause;
        public static final int ic_download_resume = R.drawable.ic_download_resume;
        public static final int ic_layout_double_page = R.drawable.ic_layout_double_page;
        public static final int ic_layout_single_page = R.drawable.ic_layout_single_page;
    }

    /**
     * Drawables under the lowercase R-style name.
     */
    public static final class drawable {
        public static final int actionbar_background = R.drawable.actionbar_background;
        public static final int actionbar_logo = R.drawable.actionbar_logo;
    }

    /**
     * View and menu item ids, compared with getId or getItemId. Ids are looked up in the view tree
     * at runtime, so a layout without that id gives null from findViewById.
     */
    public static final class IdRes {
        public static final int download_progress = R.id.download_progress;
        /**
         * Same id as id.menu_contents further down, so the two constants are equal.
         * StringRes.menu_contents, by contrast, is a different resource, a string.
         */
        public static final int menu_contents = R.id.menu_contents;
        public static final int menu_download = R.id.menu_download;
        public static final int menu_layout = R.id.menu_layout;
        /**
         * Equal to id.menu_search below, since both are R.id.menu_search.
         */
        public static final int menu_search = R.id.menu_search;
        public static final int menu_share_page = R.id.menu_share_page;
    }

    /**
     * Ids under R's lowercase spelling. Several also appear in IdRes above, and any two constants
     * reading the same R.id field hold the same value.
     */
    public static final class id {
        public static final int action_search = R.id.action_search;
        public static final int audio_container = R.id.audio_container;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int custom_download_close = R.id.custom_download_close;
        public static final int custom_download_cover = R.id.custom_download_cover;
        public static final int custom_download_message = R.id.custom_download_message;
        public static final int custom_download_percent = R.id.custom_download_percent;
        public static final int custom_download_progress = R.id.custom_download_progress;
        public static final int empty_text = R.id.empty_text;
        public static final int empty_view = R.id.empty_view;
        public static final int issue_container = R.id.issue_container;
        public static final int list = R.id.list;
        public static final int menu_audio = R.id.menu_audio;
        public static final int menu_bookmarks = R.id.menu_bookmarks;
        /**
         * Same value as IdRes.menu_contents above.
         */
        public static final int menu_contents = R.id.menu_contents;
        public static final int menu_double_page = R.id.menu_double_page;
        public static final int menu_first_page = R.id.menu_first_page;
        public static final int menu_how_to = R.id.menu_how_to;
        public static final int menu_navigator = R.id.menu_navigator;
        public static final int menu_pickers = R.id.menu_pickers;
        /**
         * Same value as IdRes.menu_search above.
         */
        public static final int menu_search = R.id.menu_search;
        public static final int menu_share = R.id.menu_share;
        public static final int menu_text_mode = R.id.menu_text_mode;
        public static final int menu_text_view = R.id.menu_text_view;
        public static final int menu_thumbnails = R.id.menu_thumbnails;
        public static final int name = R.id.name;
        public static final int page_indicator = R.id.page_indicator;
        public static final int page_seek_bar = R.id.page_seek_bar;
        public static final int picker_panel = R.id.picker_panel;
        public static final int reader_pager = R.id.reader_pager;
        public static final int sliding_pane = R.id.sliding_pane;
        public static final int synopsis = R.id.synopsis;
        public static final int text_mode_button = R.id.text_mode_button;
        public static final int thumbnail = R.id.thumbnail;
        public static final int thumbnail_list = R.id.thumbnail_list;
        public static final int thumbnails_background = R.id.thumbnails_background;
    }

    /**
     * A layout under the descriptive naming, inflated with LayoutInflater or setContentView.
     */
    public static final class LayoutRes {
        public static final int read_magazine = R.layout.read_magazine;
    }

    /**
     * Layouts under the lowercase naming, used the same way.
     */
    public static final class layout {
        public static final int activity_read_magazine_custom = R.layout.activity_read_magazine_custom;
        public static final int activity_search_title = R.layout.activity_search_title;
        public static final int dialog_custom_download = R.layout.dialog_custom_download;
        public static final int search_issue_item = R.layout.search_issue_item;
    }

    /**
     * Menu resources, inflated into a Menu with MenuInflater, usually in onCreateOptionsMenu.
     */
    public static final class menu {
        public static final int reader = R.menu.reader;
        public static final int search = R.menu.search;
    }

    /**
     * View animations, loaded with AnimationUtils.loadAnimation before being started on a view.
     */
    public static final class anim {
        public static final int hide_bar = R.anim.hide_bar;
        public static final int hide_picker_panel = R.anim.hide_picker_panel;
        public static final int show_bar = R.anim.show_bar;
        public static final int show_picker_panel = R.anim.show_picker_panel;
    }
}
