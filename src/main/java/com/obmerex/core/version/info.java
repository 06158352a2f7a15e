package com.obmerex.core.version;

/**
 * <pre>
 * version format
 *  major.minor.patch(.build)
 *  The major version is incremented when incompatible, breaking API changes are made.
 *  The minor version is incremented when functionality is added in a backwards-compatible manner, including "deprecations" of existing functionality.
 *  The patch version is incremented when a release contains only backwards-compatible bug fixes.
 * </pre>
 */
public class info {


    /**
     * 版本號碼
     */
    private static String VersionNumber;


    /**
     * 設定版本訊息
     * @param v
     */
    public static void setVersion(String v) {
        // Kept in one static field, so the last call wins for the whole process.
        VersionNumber = v;
    }

    /**
     * 取得版本號
     * @return
     */
    public static String getVersion(){
        // Returns null until setVersion has run. MainActivity sets it from its static block when
        // that class is initialized.
        return VersionNumber;
    }
}
