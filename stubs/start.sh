#!/bin/bash
# Start command: builds if needed, starts the stand-in server, runs the device stand-in (commands from FILE or stdin), stops the server.
# Usage: [SERVER_OPTS="-Dstandin.version=2"] [DEVICE_OPTS="-Dapp.notFocusable=true ..."] stubs/start.sh [COMMANDS_FILE]
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=$ROOT/target
if [ ! -f "$T/cp.txt" ] || [ -n "$(find "$ROOT/pom.xml" "$ROOT/src" "$ROOT/stubs" -newer "$T/cp.txt" -print -quit)" ]; then
    mvn -q -B -f "$ROOT/pom.xml" -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=test \
        -Dmdep.outputFile="$T/cp.txt" >&2 || exit 1
    touch "$T/cp.txt"
fi
CP=$T/test-classes:$T/classes:$(cat "$T/cp.txt"):$T/aar/monitor/classes.jar:$T/aar/gif/classes.jar:$T/aar/relinker/classes.jar
coproc SERVER { cd "$ROOT" && exec java -cp "$CP" $SERVER_OPTS com.dortenia.standin.StandInServer; }
trap 'kill $SERVER_PID 2>/dev/null' EXIT
until [ "$WORD" = PORT ]; do read -r WORD PORT <&"${SERVER[0]}" || { echo "stand-in server did not start" >&2; exit 1; }; done
exec 3<&"${SERVER[0]}"
cat <&3 &
echo "SERVER 127.0.0.1:$PORT"
java -cp "$CP" $DEVICE_OPTS -Dstandin.port="$PORT" -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Djava.library.path="$T/native:/usr/lib/jni" ${1:+-Ddevice.commands="$(realpath "$1")"} com.dortenia.device.DeviceMain
