/*
 * Runtime-permission gate for activities: after creation it checks the permissions a subclass
 * lists in needPermissions and asks the system for any not yet granted. Afterwards it sorts the
 * list into granted or denied and hands the result to doPermissionPassed or doPermissionRejected.
 * doActivityBusiness runs only when the chosen hook returns true. Below API 23 no system request
 * is made and the list is checked directly.
 */
package cn.telvinex.android.library.ssk.platform.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.alvotro.android.library.common.util.PackageManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : BaseSskPermissionActivity
 *
 */
public abstract class BaseSskPermissionActivity extends BaseSskActivity
{

	/**
	 * onRequestPermissionsResult ignores results that carry any other request code.
	 */
	public static final int PermissionRequestCode = 10000;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The check runs 1000 ms after onCreate on the creating thread's looper. Each run ends in
		// a system permission request, permissionPassed or secondCheckPermission, unless the
		// activity is finishing by then (for example a launcher start that re-entered the task).
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if ( isFinishing() )
				{
					return;
				}
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
				{
					List<String> unPermissions = new ArrayList<>();

					List<String> passedPermissions = needPermissions();
					// A null or empty list leaves unPermissions empty, so the activity goes
					// straight to permissionPassed.
					if ( passedPermissions != null && passedPermissions.size() > 0 )
					{
						for(String permission:passedPermissions)
						{
							int hasPermission = ContextCompat.checkSelfPermission(BaseSskPermissionActivity.this, permission);
							if(hasPermission != PackageManager.PERMISSION_GRANTED)
							{
								unPermissions.add(permission);
							}
						}
					}

					// Example: a list of CAMERA and READ_PHONE_STATE with only CAMERA granted
					// requests READ_PHONE_STATE alone, and the answer arrives in
					// onRequestPermissionsResult.
					if ( unPermissions.size() > 0 )
					{
						ActivityCompat.requestPermissions(
								BaseSskPermissionActivity.this,
								unPermissions.toArray(new String[0]),
								PermissionRequestCode
						);
					}
					else
					{
						permissionPassed();
					}
				}
				else
				{
					secondCheckPermission();
				}
			}
		}, 1000);
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// The grantResults array is not read. secondCheckPermission re-checks every listed
		// permission, so a permission granted earlier and one granted just now are treated the
		// same way.
		if ( requestCode == PermissionRequestCode && Build.VERSION.SDK_INT >= 23 )
		{
			secondCheckPermission();
		}
		
	}

	/**
	 * Collects each listed permission that PackageManagerUtil reports as missing. If any are
	 * missing, the whole denied list goes to permissionRejected; otherwise permissionPassed runs.
	 * Below API 23 it is called directly with no prior request.
	 */
	private void secondCheckPermission()
	{
		List<String> passedPermissions = needPermissions();
		List<String> deniedPermissions = new ArrayList<>();
		
		if ( passedPermissions != null && passedPermissions.size() > 0 )
		{
			for (String permission : passedPermissions)
			{
				boolean hasPermission = PackageManagerUtil.hasPermission(BaseSskPermissionActivity.this, permission);
				if ( !hasPermission )
				{
					deniedPermissions.add(permission);
				}
			}
		}
		
		if ( deniedPermissions.size() > 0 )
		{
			permissionRejected(deniedPermissions);
		}
		else
		{
			permissionPassed();
		}
	}
	
	/**
	 * 运行所需权限，由子类实现
	 *
	 * 示例：
	 *
	 * List<String> passedPermissions = new ArrayList<>();
	 * passedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
	 * passedPermissions.add(Manifest.permission.READ_PHONE_STATE);
	 * passedPermissions.add(Manifest.permission.CAMERA);
	 * passedPermissions.add(Manifest.permission.BLUETOOTH);
	 * passedPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
	 *
	 * return passedPermissions;
	 */
	public abstract List<String> needPermissions();
	
	/**
	 * 通过权限验证成功之后调用
	 */
	public void permissionPassed()
	{
		// The boolean from the subclass hook decides whether doActivityBusiness runs; returning
		// false leaves the activity's main work to the subclass.
		boolean res = doPermissionPassed();
		if ( res )
		{
			doActivityBusiness();
		}
	}
	
	/**
	 * 拒绝权限，需根据具体业务重新申请权限
	 */
	public void permissionRejected( List<String> deniedPermissions )
	{
		// A subclass can return true to go on with the denied permissions missing, or false to
		// stop here.
		boolean res = doPermissionRejected(deniedPermissions);
		if ( res )
		{
			doActivityBusiness();
		}
	}
	
	/**
	 * 权限通过之后的业务，由子类实现
	 */
	public abstract boolean doPermissionPassed();
	
	/**
	 * 权限拒绝之后的业务，由子类实现
	 */
	public abstract boolean doPermissionRejected( List<String> deniedPermissions );

	/**
	 * Activity初始化加载数据之后的业务，由子类实现
	 *
	 */
	public abstract void doActivityBusiness();
	
}
