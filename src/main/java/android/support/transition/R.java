package android.support.transition;

public final class R
{
    
    public static final class id
    {
        public static final int action_container = 2131361826;
        public static final int action_divider = 2131361828;
        public static final int action_image = 2131361829;
        public static final int action_text = 2131361835;
        public static final int actions = 2131361836;
        public static final int async = 2131361854;
        public static final int blocking = 2131361872;
        public static final int chronometer = 2131361939;
        public static final int forever = 2131362062;
        public static final int ghost_view = 2131362074;
        public static final int icon = 2131362093;
        public static final int icon_group = 2131362096;
        public static final int info = 2131362166;
        public static final int italic = 2131362174;
        public static final int line1 = 2131362204;
        public static final int line3 = 2131362206;
        public static final int normal = 2131362269;
        public static final int notification_background = 2131362271;
        public static final int notification_main_column = 2131362278;
        public static final int notification_main_column_container = 2131362279;
        public static final int parent_matrix = 2131362296;
        public static final int right_icon = 2131362360;
        public static final int right_side = 2131362361;
        public static final int save_image_matrix = 2131362369;
        public static final int save_non_transition_alpha = 2131362370;
        public static final int save_scale_type = 2131362371;
        public static final int tag_transition_group = 2131362454;
        public static final int text = 2131362457;
        public static final int text2 = 2131362458;
        public static final int time = 2131362574;
        public static final int title = 2131362576;
        public static final int transition_current_scene = 2131362597;
        public static final int transition_layout_save = 2131362598;
        public static final int transition_position = 2131362599;
        public static final int transition_scene_layoutid_cache = 2131362600;
        public static final int transition_transform = 2131362601;
    }
    
}
