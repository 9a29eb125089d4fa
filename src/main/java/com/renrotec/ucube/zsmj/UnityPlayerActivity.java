/*
 * Has no members, so it behaves exactly like CardActiviy under this class name.
 */
package com.renrotec.ucube.zsmj;

public class UnityPlayerActivity extends CardActiviy
{
}
