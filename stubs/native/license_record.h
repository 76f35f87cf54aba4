/*
 * Stand-in (see vault_license.c): the one licence record that the stand-ins give back, whatever
 * key they are handed. LicenseInfo reads it as a fixed-term licence that expired on 2020-01-01,
 * checked offline, with watermark and intro, a recording cutoff of 200101 and no VID/PID ranges.
 */
#define EXPIRED_LICENSE_RECORD \
	"000102022020-01-01|online=false/watermark=true/UVC Camera Library/intro=true/200101/null"
