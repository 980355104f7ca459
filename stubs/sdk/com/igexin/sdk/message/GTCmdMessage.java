/*
 * Stand-in for the Getui push SDK's GTCmdMessage: the result of a push command. The app only
 * names the type (in GTIntentService.onReceiveCommandResult); the stand-in never sends one.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
