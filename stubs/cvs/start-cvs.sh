#!/usr/bin/env bash
# Stands in for the team's CVS server that the module-project and BCP-project wizards check out from.
# It is Debian's real cvs, serving one repository as pserver on 127.0.0.1 only, through socat.
# The repository is made and seeded once from stubs/cvs/mdedemo: the import (release tag "start")
# holds every file but the .upm, which a second commit adds on HEAD.
# Needs root (pserver switches to the user "nobody") and the Debian packages cvs, socat and openssl.
# Settings (the tests read the same variables, with the same defaults):
#   MDE_CVS_ROOT      repository path       (/tmp/mde-cvs/repository)
#   MDE_CVS_PORT      port on 127.0.0.1     (2401)
#   MDE_CVS_USER      pserver user          (mde)
#   MDE_CVS_PASSWORD  that user's password  (mde-cvs)
set -euo pipefail

ROOT=${MDE_CVS_ROOT:-/tmp/mde-cvs/repository}
PORT=${MDE_CVS_PORT:-2401}
CVS_USER=${MDE_CVS_USER:-mde}
CVS_PASSWORD=${MDE_CVS_PASSWORD:-mde-cvs}
MODULE=mdedemo
SOURCE="$(cd "$(dirname "$0")" && pwd)/$MODULE"
STATE="$(dirname "$ROOT")"

mkdir -p "$STATE"
if [ ! -d "$ROOT/CVSROOT" ]; then
	cvs -d "$ROOT" init
	# Only the users of CVSROOT/passwd log in; the hash is made here, from the password.
	echo "SystemAuth=no" >> "$ROOT/CVSROOT/config"
	echo "$CVS_USER:$(openssl passwd -6 "$CVS_PASSWORD"):nobody" > "$ROOT/CVSROOT/passwd"
fi

if [ ! -d "$ROOT/$MODULE" ]; then
	WORK=$(mktemp -d)
	cp -r "$SOURCE" "$WORK/import"
	(cd "$WORK/import" && cvs -Q -d "$ROOT" import -I ! -I '*.upm' -m "$MODULE module" "$MODULE" mde start)
	(cd "$WORK" && cvs -Q -d "$ROOT" checkout "$MODULE" \
		&& cp "$SOURCE/META-INF/"*.upm "$MODULE/META-INF/" \
		&& cd "$MODULE" && cvs -Q add META-INF/*.upm && cvs -Q commit -m "component file" )
	rm -rf "$WORK"
fi
# The server runs as "nobody" and writes its locks and history into the repository.
chown -R nobody "$ROOT"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if ! listening; then
	setsid nohup socat "TCP-LISTEN:$PORT,bind=127.0.0.1,reuseaddr,fork" \
		"EXEC:/usr/bin/cvs -f --allow-root=$ROOT pserver" > "$STATE/socat.log" 2>&1 < /dev/null &
	echo $! > "$STATE/socat.pid"
	for _ in $(seq 50); do listening && break; sleep 0.1; done
fi

# A real login and listing through the server, so a broken setup stops here.
cvs -d ":pserver:$CVS_USER:$CVS_PASSWORD@127.0.0.1:$PORT$ROOT" rls "$MODULE" > /dev/null
echo "CVS pserver on 127.0.0.1:$PORT serves $ROOT (module $MODULE)"
