/*
 * Audio sources a report can select; NET_RADIO and UNKNOWN highlight no button.
 */
package com.peldelia.product.datatransport.edit.music;

public enum MusicSoundSrc {
    AUX1,FM,MP3,AUX2,BLUETOOTH,CLOUD_MUSIC,NET_RADIO,TF,USB,UNKNOWN
}
