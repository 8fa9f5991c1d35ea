/*
 * Maps RAID levels both ways between plain integers and the model RaidLevel enum: 0, 1, 3, 5 and 6
 * convert in both directions, other integers become unknown, and unknown or any other enum value
 * becomes -2.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.model.RaidLevel;

public class ConversionUtils {
	public static RaidLevel convertRaidLevel(int n) {
		RaidLevel ret;
		switch (n){
		case 0:
			ret = RaidLevel.zero;
			break;
		case 1:
			ret = RaidLevel.one;
			break;
		case 3:
			ret = RaidLevel.three;
			break;
		case 5:
			ret = RaidLevel.five;
			break;
		case 6:
			ret = RaidLevel.six;
			break;
		default: ret = RaidLevel.unknown;
		break;
		}
		return ret;
	}



	public static int convertRaidLevel(RaidLevel rl) {
		int ret;
		switch (rl){
		case zero:
			ret = 0;
			break;
		case one:
			ret = 1;
			break;
		case three:
			ret = 3;
			break;
		case five:
			ret = 5;
			break;
		case six:
			ret = 6;
			break;
		default:
			ret = -2;
		}
		return ret;
	}

}
