package app.permission;

/**
 * 运行时权限申请结果
 */
public interface PermissionCallback {

    /**
     * 申请的权限都已授予
     */
    void permissionGranted(String[] permissions);

    /**
     * 有权限被拒绝（参数为被拒绝的权限）
     */
    void permissionDenied(String[] permissions);
}
