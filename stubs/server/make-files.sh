#!/bin/sh
# Regenerates stubs/server/files/, the placeholder content of the small stand-in for the app's
# content server (stubs/host/.../server/ContentServer.java). The item lists live in
# stubs/server/tables/; the file names made here follow them. Art is plain ImageMagick shapes,
# clips and tones come from Debian's ffmpeg. Run from anywhere: sh stubs/server/make-files.sh
set -e
cd "$(dirname "$0")"
rm -rf files
A=files/public_html/android_ads
mkdir -p $A/sound $A/Effect_Video $A/CREATIVE_SELFIED $A/STICKER_LIBRARY $A/GROUP_STICKER $A/image/icon files/product
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
FF="ffmpeg -hide_banner -loglevel error -y"

# png OUT SIZE BACKGROUND DRAW-ARGS... : one small image, metadata stripped
png() { out=$1; size=$2; bg=$3; shift 3; convert -size "$size" "xc:$bg" "$@" -depth 8 -strip "$out"; }

# Music list (table_music): short mono tones, saved by the app as music/<link>
$FF -f lavfi -i "sine=frequency=440:duration=5" -ac 1 -c:a libmp3lame -b:a 32k $A/sound/tone_a440.mp3
$FF -f lavfi -i "sine=frequency=523:duration=4" -ac 1 -c:a libmp3lame -b:a 32k $A/sound/tone_c523.mp3
$FF -f lavfi -i "sine=frequency=659:duration=3" -ac 1 -c:a libmp3lame -b:a 32k $A/sound/tone_e659.mp3

# Video effects (table_effect_video): link X.mp4 with icon icon_X.png; video-only H.264 clips
# of 480x480 (the slideshow size; ffmpeg's blend needs equal sizes), 2 s, a square sliding by
effect() { # NAME BACKGROUND SHAPE-COLOUR
	$FF -filter_complex "color=c=$2:s=480x480:d=2:r=10[bg];color=c=$3:s=80x80:r=10[fg];[bg][fg]overlay=x='t*200':y=200:shortest=1" \
		-c:v libx264 -pix_fmt yuv420p -an $A/Effect_Video/$1.mp4
	png $A/Effect_Video/icon_$1.png 100x100 "$2" -fill "$3" -draw "rectangle 30,30 70,70"
}
effect sparkle navy yellow
effect snow gray white

# Animated themes (table_theme_selfied_creative): CREATIVE_SELFIED/<link>/icon_<link>.png and
# CREATIVE_SELFIED/<link>/<link>.ip, a zip whose top folder <link>/ holds d1.png..d8.png (640x640,
# transparent, a shape moving), icon_<link>.png and, for the first theme, music.mp3.
# No directory entries in the zip (zip -D): the app makes the folder before unzipping.
theme() { # LINK COLOUR SHAPE(circle|square)
	d=$TMP/$1; mkdir -p $d $A/CREATIVE_SELFIED/$1
	for i in 1 2 3 4 5 6 7 8; do
		p=$((i * 64))
		if [ "$3" = circle ]; then draw="circle $p,320 $((p + 40)),320"; else draw="rectangle 280,$((p - 40)) 360,$((p + 40))"; fi
		png $d/d$i.png 640x640 none -fill "$2" -draw "$draw"
	done
	png $d/icon_$1.png 100x100 white -fill "$2" -draw "circle 50,50 50,15"
	cp $d/icon_$1.png $A/CREATIVE_SELFIED/$1/icon_$1.png
}
theme heart_theme1 red circle
$FF -f lavfi -i "sine=frequency=392:duration=3" -ac 1 -c:a libmp3lame -b:a 32k $TMP/heart_theme1/music.mp3
theme heart_theme2 blue square
for t in heart_theme1 heart_theme2; do (cd $TMP && zip -qrDX - $t) > $A/CREATIVE_SELFIED/$t/$t.ip; done

# Photo frames (table_theme_pip_video): link botherN.png, icon icon_botherN.png. The app fetches
# both through getURL_SEVER_DATA_THEME_ANIMATION, so each is a plain PNG stored as
# CREATIVE_SELFIED/<name>/<name>.ip: a 640x640 frame whose middle window (0.1..0.9) is transparent
# (size_w/size_h 0.8, pad_x/pad_y 0.1 in the table), and a 160x160 icon of it.
frame() { # N COLOUR
	f=bother$1.png; mkdir -p $A/CREATIVE_SELFIED/$f $A/CREATIVE_SELFIED/icon_$f
	png PNG32:$A/CREATIVE_SELFIED/$f/$f.ip 640x640 none -fill none -stroke "$2" -strokewidth 128 -draw "rectangle 0,0 639,639" \
		-stroke none -fill white -draw "circle 32,32 32,12" -draw "circle 608,608 608,588"
	convert PNG:$A/CREATIVE_SELFIED/$f/$f.ip -resize 160x160 -depth 8 -strip PNG32:$A/CREATIVE_SELFIED/icon_$f/icon_$f.ip
}
frame 11 '#c2185b'
frame 12 '#00897b'

# Stickers (table_main_sticker, table_sub_sticker): STICKER_LIBRARY/<icon>, transparent PNGs
sticker() { png "$1" 200x200 none -fill "$2" -draw "$3"; }
sticker $A/STICKER_LIBRARY/main_love.png deeppink "circle 100,100 100,20"
sticker $A/STICKER_LIBRARY/main_flower.png orange "polygon 100,10 130,70 190,100 130,130 100,190 70,130 10,100 70,70"
sticker $A/STICKER_LIBRARY/love_1.png red "circle 100,100 100,30"
sticker $A/STICKER_LIBRARY/love_2.png hotpink "rectangle 40,40 160,160"
sticker $A/STICKER_LIBRARY/flower_1.png gold "polygon 100,10 130,70 190,100 130,130 100,190 70,130 10,100 70,70"
sticker $A/STICKER_LIBRARY/flower_2.png purple "ellipse 100,100 90,50 0,360"

# Sticker packs (table_group_sticker): GROUP_STICKER/<icon> and GROUP_STICKER/<link>, a flat zip
# of icon_style.png and a few sticker PNGs (unzipped by the app into sticker/<style>/)
pack() { # STYLE COLOUR
	d=$TMP/pack_$1; mkdir -p $d
	sticker $d/icon_style.png "$2" "circle 100,100 100,20"
	sticker $d/$1_1.png "$2" "rectangle 30,30 170,170"
	sticker $d/$1_2.png "$2" "polygon 100,10 190,190 10,190"
	sticker $d/$1_3.png "$2" "ellipse 100,100 90,40 0,360"
	cp $d/icon_style.png $A/GROUP_STICKER/icon_group_$1.png
	(cd $d && zip -qX - icon_style.png $1_1.png $1_2.png $1_3.png) > $A/GROUP_STICKER/group_$1.zip
}
pack star dodgerblue
pack smile limegreen

# Ads (table_ads): icons under image/icon/ and the product pages the links point to
png $A/image/icon/app_red.png 96x96 firebrick -fill white -draw "circle 48,48 48,20"
png $A/image/icon/app_green.png 96x96 seagreen -fill white -draw "rectangle 24,24 72,72"
for n in 1 2; do
	printf '<!DOCTYPE html>\n<html><head><title>Product %s</title></head><body><h1>Product %s</h1><p>Placeholder product page of the local content server.</p></body></html>\n' $n $n > files/product/$n.html
done

# The policy page that the menu's settings icon opens (AppConst.URL_SEVER/policy/policy.html)
mkdir -p files/policy
printf '<!DOCTYPE html>\n<html><head><title>Privacy policy</title></head><body><h1>Privacy policy</h1><p>Placeholder policy page of the local content server.</p></body></html>\n' > files/policy/policy.html

du -sh files
