/*
 * A serializable holder for one enterprise's settings: plan id, name, root department, language
 * type and a set of feature flags. Nested enums give names to the plan ids, the functional plan
 * types and the language types, while the matching fields stay plain ints and strings. Plan ids
 * are matched through PlanId.getId(), and plan_functional_type through FuncType.isType.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {

    /**
     * space_department_status is a plain int, so nothing limits it to these three values. A new
     * instance reads 0, which equals SPACE_DEPARTMENT_GONE.
     */
    public static final int SPACE_DEPARTMENT_SUPPORT = 1;
    public static final int SPACE_DEPARTMENT_GONE = 0;
    public static final int SPACE_DEPARTMENT_NONSUPPORT = -1;
    /**
     * A fixed serialVersionUID keeps instances serialized under this value readable after
     * compatible field changes. Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 8956899404986667150L;
    /**
     * Compared with PlanId ids. The default of 0 matches no PlanId constant.
     */
    private int plan_id;
    private long id;
    private String name;
    private Department root_department;
    private boolean department_visible;
    private String language_type;
    private boolean is_colleague_hidden_in_app;
    private boolean is_account_synchronize_enabled;
    private boolean is_new_device_verification_enabled;
    private boolean is_audio_enabled;
    private boolean is_video_enabled;
    private boolean is_sso_enterprise;
    private boolean is_file_collection_enable;
    private int space_department_status;
    private boolean is_yiqixie_enabled;
    private boolean is_hybrid_storage_plan;
    private boolean is_private_storage_enabled;
    /**
     * These two fields are public and have no accessors.
     */
    public String plan_functional_type;
    public boolean is_review_enabled;

    public int getPlan_id() {
        return plan_id;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public String getLanguage_type() {
        return language_type;
    }

    public void setLanguage_type(String language_type) {
        this.language_type = language_type;
    }

    public boolean is_colleague_hidden_in_app() {
        return is_colleague_hidden_in_app;
    }

    public void set_colleague_hidden_in_app(boolean is_colleague_hidden_in_app) {
        this.is_colleague_hidden_in_app = is_colleague_hidden_in_app;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public boolean is_audio_enabled() {
        return is_audio_enabled;
    }

    public void set_audio_enabled(boolean is_audio_enabled) {
        this.is_audio_enabled = is_audio_enabled;
    }

    public boolean is_video_enabled() {
        return is_video_enabled;
    }

    public void set_video_enabled(boolean is_video_enabled) {
        this.is_video_enabled = is_video_enabled;
    }

    public int getSpace_department_status() {
        return space_department_status;
    }

    public void setSpace_department_status(int space_department_status) {
        this.space_department_status = space_department_status;
    }

    public boolean is_file_collection_enable() {
        return is_file_collection_enable;
    }

    public void set_file_collection_enable(boolean is_file_collection_enable) {
        this.is_file_collection_enable = is_file_collection_enable;
    }

    public boolean is_yiqixie_enabled() {
        return is_yiqixie_enabled;
    }

    public void set_yiqixie_enabled(boolean is_yiqixie_enabled) {
        this.is_yiqixie_enabled = is_yiqixie_enabled;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    /**
     * Each constant carries a fixed plan id from 1 to 8. There is no reverse lookup, so turning a
     * plan_id into a constant means scanning values(), for example plan_id 3 gives enterprise.
     */
    public  enum PlanId{
        experience(1),
        team(2),
        enterprise(3),
        tita(4),
        dingding_experience(5),
        dingding_team(6),
        dingding_enterprise(7),

        /**
         * 混合云企业
         */
        hybrid_cloud(8);

        private int id;

        /**
         * The id is set once per constant and never changes.
         */
        PlanId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Functional plan of the enterprise, as named by plan_functional_type.
     */
    public enum FuncType {
        basic, pro;

        /**
         * True when the plan name equals one of the given types' names; a null name gives false.
         */
        public static boolean isType(String planFunctionalType, FuncType... types) {
            // A null or empty types list also gives false. Matching uses the constant's name() and
            // is case-sensitive, so isType("pro", basic, pro) is true while isType("Pro", pro) is
            // false.
            if (planFunctionalType == null || types == null) return false;
            for (FuncType type : types) {
                // Renaming a constant changes which plan strings it matches.
                if (type.name().equals(planFunctionalType)) return true;
            }
            return false;
        }
    }

    /**
     * Wording variant of the enterprise, as named by language_type; education swaps in the
     * strings of the "education" asset folder.
     */
    public enum LanguageType {
        /**
         * Nothing in this class converts language_type to these constants, so the field stays a
         * String.
         */
        standard, education
    }
}
