// Sign-in by mobile number: dial codes, the medicine catalogue the splash downloads, number check,
// sign-up, OTPs (printed on the console where an SMS would go), status, updates and sign-in.
module.exports = (app, db) => {
  const countryCodes = db.load('country-codes');
  const medicines = db.load('medicines');
  const OTP_LIFE_MS = 5 * 60 * 1000;

  app.post('/country-code', (req, res) => {
    const codes = countryCodes[String(req.body.countryCode || '').toUpperCase()];
    if (!codes) return res.json({ message: 'error' });
    res.json({ message: 'success', dialCode: codes });
  });

  app.post('/medicines/get', (req, res) => res.json({ message: 'success', object: medicines }));

  app.post('/user/checkMobileNo', (req, res) => {
    const user = db.findUser((u) => u.mobile === req.body.mobile);
    if (!user) return res.json({ message: 'error' });
    if (req.body.deviceId && !user.devices.includes(req.body.deviceId)) {
      return res.json({ message: 'deviceNotPresent', object: { userId: String(user.id) } });
    }
    res.json({ message: 'success' });
  });

  app.post('/user/signup', (req, res) => {
    const b = req.body;
    if (!b.mobile) return res.json({ message: 'error' });
    let user = db.findUser((u) => u.mobile === b.mobile);
    if (user && user.status !== 'pending') return res.json({ message: 'recordExists' });
    if (!user) {
      user = { id: db.nextId++, mobile: b.mobile, countryCode: b.countryCode, status: 'pending', source: b.source,
        signupTime: b.signupTime, devices: [] };
      db.users.push(user);
    }
    if (b.deviceCode && !user.devices.includes(b.deviceCode)) user.devices.push(b.deviceCode);
    res.json({ message: 'success', object: db.publicUser(user) });
  });

  app.post('/user/otp/generate', (req, res) => {
    const mobile = req.body.mobile;
    if (!mobile) return res.json({ message: 'error' });
    const live = db.otps[mobile];
    if (live && !live.verified && Date.now() - live.time < 30 * 1000) return res.json({ message: 'otpStillValid' });
    const otp = String(Math.floor(100000 + Math.random() * 900000));
    db.otps[mobile] = { otp, time: Date.now(), verified: false };
    console.log('OTP for +' + (req.body.countryCode || '') + ' ' + mobile + ': ' + otp);
    res.json({ message: 'success', object: [] });
  });

  app.post('/user/otp/verify/', (req, res) => {
    const entry = db.otps[req.body.mobile];
    const otp = String(req.body.otp || '').trim();
    if (!entry || entry.otp !== otp || Date.now() - entry.time > OTP_LIFE_MS) return res.json({ message: 'incorrect' });
    entry.verified = true;
    res.json({ message: 'verified', object: [] });
  });

  // the status of a number; other lookups (by e-mail) are answered by another route
  app.post('/user/status', (req, res, next) => {
    if (!req.body.mobile) return next();
    const user = db.findUser((u) => u.mobile === req.body.mobile);
    if (!user) return res.json({ message: 'error' });
    const { token, sessions, ...status } = db.publicUser(user);
    res.json({ message: 'success', object: status });
  });

  const verifiedRecently = (mobile) => {
    const entry = db.otps[mobile];
    return entry && entry.verified && Date.now() - entry.time < OTP_LIFE_MS;
  };

  // devCode: a known user adds this device after an OTP; profile: name, e-mail or number
  app.post('/user/update', (req, res, next) => {
    const { type, payload = {} } = req.body;
    if (type !== 'devCode' && type !== 'profile') return next();
    const id = Number(req.body.userId || payload.id);
    const user = db.findUser((u) => u.id === id);
    if (!user) return res.json({ message: 'error' });
    const tokenUser = db.userFromReq(req);
    if (type === 'devCode') {
      if (!verifiedRecently(user.mobile)) return res.json({ message: 'error' });
      if (!user.devices.includes(payload.deviceCode)) user.devices.push(payload.deviceCode);
      return res.json({ message: 'success', object: [] });
    }
    if (tokenUser !== user && !verifiedRecently(user.mobile)) return res.json({ message: 'error' });
    if (payload.mobile && payload.mobile !== user.mobile) {
      if (!verifiedRecently(payload.mobile) || db.findUser((u) => u.mobile === payload.mobile)) {
        return res.json({ message: 'error' });
      }
      user.mobile = payload.mobile;
    }
    if (payload.name) user.name = payload.name;
    if (payload.email) user.email = payload.email;
    if (user.status === 'pending') user.status = 'verified';
    res.json({ message: 'success', object: [] });
  });

  // sign-in from a device the user has; other sign-ins (e-mail) are answered by another route
  app.post('/user/signin', (req, res, next) => {
    const b = req.body;
    if (!b.mobile) return next();
    const user = db.findUser((u) => u.mobile === b.mobile);
    if (!user || user.status === 'pending' || !user.devices.includes(b.deviceCode)) {
      return res.json({ message: 'error' });
    }
    user.token = user.token || db.newToken();
    user.isLoggedIn = true;
    user.sessions = (user.sessions || []).concat([b.sessionData]);
    const { sessions, ...reply } = db.publicUser(user);
    res.json({ message: 'success', object: reply });
  });
};
