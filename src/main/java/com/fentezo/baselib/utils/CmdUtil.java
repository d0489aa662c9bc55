/*
 * Builds fixed-format command strings. Most methods check an int device type against the types
 * that a key supports. On a match they join the prefix "0000", a four-digit key code and the
 * suffix "0001" through cmdNonAirconditioner; any other type throws a RuntimeException.
 * cmdAirconditioner instead concatenates caller-supplied pieces. appendCmd and intCmd2strCmd pack
 * five ints into two-digit fields between zero padding, and parseIRCodeLibCmd reads five ints back
 * out of a command string. The class holds only constants and static methods, so calls need no
 * setup or order.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

public class CmdUtil {

    /**
     * Middle field that cmdChannelNum(String) places after the caller's channel string.
     */
    public static final String cmdButton = "0000";
    /**
     * Suffix that ends every string built by cmdNonAirconditioner.
     */
    public static final String cmd3 = "0001";
    /**
     * Prefix passed by every device-key method below, so their results always start with "0000";
     * it has the same value as cmdButton.
     */
    public static final String cmdChannelNum = "0000";

    /**
     * Four-digit key codes that fill the middle field of a cmdNonAirconditioner string; each value
     * is distinct, so the middle four characters identify the key.
     */
    public static final String CMD_Power = "0011";
    public static final String CMD_Channel_Up = "0012";
    public static final String CMD_Channel_Down = "0013";
    public static final String CMD_Vol_Up = "0014";
    public static final String CMD_Vol_Down = "0015";
    public static final String CMD_OK = "0016";
    public static final String CMD_Del = "0017";
    public static final String CMD_mute = "0018";
    public static final String CMD_Auto_Play = "0019";
    public static final String CMD_Manual = "0020";
    public static final String CMD_Back = "0021";
    public static final String CMD_Menu = "0022";
    public static final String CMD_AV_TV = "0023";
    public static final String CMD_Home = "0024";
    public static final String CMD_Up = "0025";
    public static final String CMD_Down = "0026";
    public static final String CMD_Left = "0027";
    public static final String CMD_Right = "0028";
    public static final String CMD_Play_Pause = "0029";
    public static final String CMD_Play = "0030";
    public static final String CMD_Pause = "0031";
    public static final String CMD_On = "0032";
    public static final String CMD_Off = "0033";
    public static final String CMD_Computer = "0034";
    public static final String CMD_Video = "0035";
    public static final String CMD_Signal = "0036";
    public static final String CMD_Zoom_Up = "0037";
    public static final String CMD_Zoom_Down = "0038";
    public static final String CMD_Pictrue_Up = "0039";
    public static final String CMD_Pictrue_Down = "0040";
    public static final String CMD_Auto = "0041";
    public static final String CMD_Brighter = "0042";
    public static final String CMD_Brighter_Up = "0043";
    public static final String CMD_Brighter_Down = "0044";
    public static final String CMD_Pattern = "0045";
    public static final String CMD_Set = "0046";
    public static final String CMD_Time_Up = "0047";
    public static final String CMD_Time_Down = "0048";
    public static final String CMD_Color_Up = "0049";
    public static final String CMD_Color_Down = "0050";

    /**
     * 空调报文生成
     */
    public static String cmdAirconditioner(String... strings) {
        // Joins the pieces in argument order with no separator. Null entries are skipped rather
        // than appended as "null", so calling with no arguments or only nulls gives an empty
        // string.
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != null) {
                sBuilder.append(strings[i]);
            }
        }
        String cmd = sBuilder.toString();
        // Clears the builder after the String has been taken, which leaves the returned value
        // unchanged.
        sBuilder.delete(0, sBuilder.length());
        return cmd;
    }

    /**
     * 通用报文生成模板
     */
    public static String cmdNonAirconditioner(String cmdChannelNum, String cmd) {
        // Plain concatenation with no length check: ("0000", "0011") gives "000000110001". A
        // prefix or code of another length moves the suffix to a different position.
        return cmdChannelNum + cmd + cmd3;
    }

    /**
     * The parameter hides the constant of the same name, so the caller's string becomes the first
     * field and cmdButton the second; for example, "0007" gives "000700000001".
     */
    public static String cmdChannelNum(String cmdChannelNum) {
        return cmdNonAirconditioner(cmdChannelNum, cmdButton);
    }

    /**
     * 设备 - 电源
     */
    public static String cmdPower(int deviceType) {
        // Only types 2, 3 and 4 reach the return. Any other value falls out of the switch to the
        // throw below, which is how every device method here rejects an unsupported key; for
        // example, cmdPower(2) returns "000000110001".
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Power);
        }

        // Unchecked, so a caller passing an unsupported type gets no compile-time warning and must
        // catch it or check the type first.
        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 频道上下
     */
    public static String cmdChannelUpOrDown(int deviceType, boolean isUp) {
        // Each direction has its own switch listing the same types, so adding or removing a
        // supported type means editing both branches.
        if (isUp) {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Channel_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Channel_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - 音量加减
     */
    public static String cmdVolumeUpOrDown(int deviceType, boolean isUp) {
        // Accepts type 5 as well, unlike power and channel up/down.
        if (isUp) {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Vol_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Vol_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - 确定
     */
    public static String cmdOK(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_OK);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 静音
     */
    public static String cmdVolOff(int deviceType) {
        // Type 3 is not listed here, although volume up/down accepts it, so muting a type 3 device
        // throws.
        switch (deviceType) {
            case 2:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_mute);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 返回
     */
    public static String cmdBack(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Back);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 菜单
     */
    public static String cmdMenu(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Menu);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - av/tv
     */
    public static String cmdAvOrTv(int deviceType) {
        // Accepts type 2 alone.
        switch (deviceType) {
            case 2:
                return cmdNonAirconditioner(cmdChannelNum, CMD_AV_TV);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - home
     */
    public static String cmdHome(int deviceType) {
        // Same types as power and channel, without type 5, unlike the arrow and OK keys.
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Home);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 上移
     */
    public static String cmdUp(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Up);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 下移
     */
    public static String cmdDown(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Down);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 左移
     */
    public static String cmdLeft(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Left);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 右移
     */
    public static String cmdRight(int deviceType) {
        switch (deviceType) {
            case 2:
            case 3:
            case 4:
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Right);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 播放，暂停
     */
    public static String cmdPlayOrPause(int deviceType) {
        // Accepts type 4 alone; cmdPause below accepts only type 5, so neither can stand in for
        // the other.
        switch (deviceType) {
            case 4:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Play_Pause);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 暂停
     */
    public static String cmdPause(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Pause);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 开机
     */
    public static String cmdOn(int deviceType) {
        // On and off accept types 5 and 6, the only keys before cmdBright(int) that type 6 can
        // use.
        switch (deviceType) {
            case 5:
            case 6:
                return cmdNonAirconditioner(cmdChannelNum, CMD_On);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 关机
     */
    public static String cmdOff(int deviceType) {
        switch (deviceType) {
            case 5:
            case 6:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Off);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - Computer
     */
    public static String cmdComputer(int deviceType) {
        // This method and the following ones up to cmdBright(int) accept type 5 alone.
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Computer);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - Video
     */
    public static String cmdVideo(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Video);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 信号
     */
    public static String cmdSignal(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Signal);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 缩放
     */
    public static String cmdZoom(int deviceType, boolean isUp) {
        // The up and down codes are separate constants, and the switch is repeated per direction,
        // with the same single accepted type.
        if (isUp) {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Zoom_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Zoom_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - 画面
     */
    public static String cmdPicture(int deviceType, boolean isUp) {
        if (isUp) {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Pictrue_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 5:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Pictrue_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - Auto
     */
    public static String cmdAuto(int deviceType) {
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Auto);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 亮度
     */
    public static String cmdBright(int deviceType) {
        // This one-argument overload accepts only type 5 and sends CMD_Brighter, while
        // cmdBright(int, boolean) accepts only type 6 and sends the up or down code, so the
        // overload chosen decides which device works.
        switch (deviceType) {
            case 5:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Brighter);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 亮度
     */
    public static String cmdBright(int deviceType, boolean isUp) {
        if (isUp) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Brighter_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Brighter_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - 模式
     */
    public static String cmdPattern(int deviceType) {
        // cmdPattern, cmdSet, cmdTime and cmdColor accept type 6 alone.
        switch (deviceType) {
            case 6:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Pattern);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 设置
     */
    public static String cmdSet(int deviceType) {
        switch (deviceType) {
            case 6:
                return cmdNonAirconditioner(cmdChannelNum, CMD_Set);
        }

        throw new RuntimeException("设备类型不匹配！！！");
    }

    /**
     * 设备 - 时间
     */
    public static String cmdTime(int deviceType, boolean isUp) {
        if (isUp) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Time_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Time_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 设备 - 颜色
     */
    public static String cmdColor(int deviceType, boolean isUp) {
        if (isUp) {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Color_Up);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        } else {
            switch (deviceType) {
                case 6:
                    return cmdNonAirconditioner(cmdChannelNum, CMD_Color_Down);
            }

            throw new RuntimeException("设备类型不匹配！！！");
        }
    }

    /**
     * 控制码拼接
     */
    public static String appendCmd(int i1, int i2, int i3, int i4, int i5) {
        // Writes "00", then five fields, then eight zeros; with every value from 0 to 99 the
        // result is 20 characters. For example, (1, 25, 3, 0, 7) gives "00012503000700000000".
        return "00" + intCmd2strCmd(i1) + intCmd2strCmd(i2) + intCmd2strCmd(i3) + intCmd2strCmd(i4) + intCmd2strCmd(i5) + "00000000";
    }

    public static String intCmd2strCmd(int intCmd) {
        // Pads by text length, not value. 0 to 9 become "00" to "09", and 10 to 99 stay as two
        // characters. 100 or more yields three or more characters and pushes the later fields in
        // appendCmd out of place. -1 to -9 already have length 2 and come back as "-1" to "-9".
        if (String.valueOf(intCmd).length() == 1) {
            return "0" + intCmd;
        } else {
            return String.valueOf(intCmd);
        }
    }

    /**
     * 将字符串报文解析为int数组
     */
    public static int[] parseIRCodeLibCmd(String cmd) {
        // TextUtils.isEmpty treats null and "" alike, so both return null, and callers must check
        // before indexing the result.
        if (!TextUtils.isEmpty(cmd)) {
            String[] cmdList = StringUtil.strToStrArr(cmd, 2);
            // Entry 0 is skipped and entries 1 to 5 are parsed as base-10 ints; if the pieces are
            // two characters each, this matches appendCmd's leading "00" followed by five fields.
            // A non-numeric piece throws NumberFormatException, and fewer than six entries throw
            // ArrayIndexOutOfBoundsException.
            return new int[]{Integer.parseInt(cmdList[1]), Integer.parseInt(cmdList[2]),
                    Integer.parseInt(cmdList[3]), Integer.parseInt(cmdList[4]), Integer.parseInt(cmdList[5])};
        }
        return null;
    }
}
