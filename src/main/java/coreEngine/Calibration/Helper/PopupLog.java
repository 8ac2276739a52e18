/*
 * Empty class with no fields or methods.
 */
package coreEngine.Calibration.Helper;

public class PopupLog
{
}
