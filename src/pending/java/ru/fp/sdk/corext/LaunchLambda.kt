/*
 * Launches a CameraHostTask for the host through its context, which must be an
 * UpperCameraViewImpl.
 */
package ru.fp.sdk.corext

class LaunchLambda
(
    private val send: CameraHost
) : () -> Unit
{

    override fun invoke()
    {
        val view = send.context
        ( view as UpperCameraViewImpl ).launch( CameraHostTask( send
            , null ) )
    }
}
